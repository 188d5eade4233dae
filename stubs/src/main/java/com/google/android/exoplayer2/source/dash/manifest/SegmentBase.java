// Stand-in for ExoPlayer's SegmentBase (a media engine, not served here): how a DASH representation is split into segments, with the segment number/time arithmetic.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.C;
import java.util.List;

public abstract class SegmentBase {
  protected final RangedUri initialization;
  protected final long timescale;
  protected final long presentationTimeOffset;

  public SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
    this.initialization = initialization;
    this.timescale = timescale;
    this.presentationTimeOffset = presentationTimeOffset;
  }

  public RangedUri getInitialization(Representation representation) {
    return initialization;
  }

  public long getPresentationTimeOffsetUs() {
    return scale(presentationTimeOffset, C.MICROS_PER_SECOND, timescale);
  }

  static long scale(long value, long multiplier, long divisor) {
    // Scales through a double, so values beyond 2^53 lose precision and the cast truncates toward
    // zero, whereas ExoPlayer's timestamp scaling divides or multiplies exactly whenever one of
    // multiplier and divisor is a multiple of the other. A zero divisor returns the value
    // unchanged here.
    return divisor == 0 ? value : (long) ((double) value * multiplier / divisor);
  }

  public static final class SegmentTimelineElement {
    final long startTime;
    final long duration;

    public SegmentTimelineElement(long startTime, long duration) {
      this.startTime = startTime;
      this.duration = duration;
    }
  }

  public static class SingleSegmentBase extends SegmentBase {
    final long indexStart;
    final long indexLength;

    public SingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart,
        long indexLength) {
      super(initialization, timescale, presentationTimeOffset);
      this.indexStart = indexStart;
      this.indexLength = indexLength;
    }

    public RangedUri getIndex() {
      return indexLength <= 0 ? null : new RangedUri(null, indexStart, indexLength);
    }
  }

  public abstract static class MultiSegmentBase extends SegmentBase {
    final long startNumber;
    final long duration;
    final List<SegmentTimelineElement> segmentTimeline;
    final long availabilityTimeOffsetUs;
    final long timeShiftBufferDepthUs;
    final long periodStartUnixTimeUs;

    public MultiSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
        long duration, List<SegmentTimelineElement> segmentTimeline, long availabilityTimeOffsetUs,
        long timeShiftBufferDepthUs, long periodStartUnixTimeUs) {
      super(initialization, timescale, presentationTimeOffset);
      this.startNumber = startNumber;
      this.duration = duration;
      this.segmentTimeline = segmentTimeline;
      this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
      this.timeShiftBufferDepthUs = timeShiftBufferDepthUs;
      this.periodStartUnixTimeUs = periodStartUnixTimeUs;
    }

    public abstract RangedUri getSegmentUrl(Representation representation, long sequenceNumber);

    /** The number of segments, or -1 (INDEX_UNSET) when unbounded. */
    public abstract long getSegmentCount(long periodDurationUs);

    public long getFirstSegmentNum() {
      return startNumber;
    }

    public long getSegmentNum(long timeUs, long periodDurationUs) {
      long firstSegmentNum = getFirstSegmentNum();
      long segmentCount = getSegmentCount(periodDurationUs);
      if (segmentCount == 0) {
        return firstSegmentNum;
      }
      if (segmentTimeline == null) {
        long durationUs = scale(duration, C.MICROS_PER_SECOND, timescale);
        long segmentNum = startNumber + timeUs / durationUs;
        return segmentNum < firstSegmentNum ? firstSegmentNum
            : segmentCount == C.INDEX_UNSET ? segmentNum : Math.min(segmentNum, firstSegmentNum + segmentCount - 1);
      }
      long lastSegmentNum = firstSegmentNum + segmentCount - 1;
      long result = firstSegmentNum;
      // This scans every segment from the first one, so the cost grows with the timeline's length.
      // ExoPlayer's version finds the same segment by binary search.
      for (long n = firstSegmentNum; n <= lastSegmentNum; n++) {
        if (getSegmentTimeUs(n) <= timeUs) {
          result = n;
        } else {
          break;
        }
      }
      return result;
    }

    public long getSegmentDurationUs(long sequenceNumber, long periodDurationUs) {
      if (segmentTimeline != null) {
        long d = segmentTimeline.get((int) (sequenceNumber - startNumber)).duration;
        return scale(d, C.MICROS_PER_SECOND, timescale);
      }
      long segmentCount = getSegmentCount(periodDurationUs);
      long durationUs = scale(duration, C.MICROS_PER_SECOND, timescale);
      return segmentCount != C.INDEX_UNSET && sequenceNumber == getFirstSegmentNum() + segmentCount - 1
          ? periodDurationUs - getSegmentTimeUs(sequenceNumber) : durationUs;
    }

    public long getSegmentTimeUs(long sequenceNumber) {
      long unscaledSegmentTime = segmentTimeline != null
          ? segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime - presentationTimeOffset
          : (sequenceNumber - startNumber) * duration;
      return scale(unscaledSegmentTime, C.MICROS_PER_SECOND, timescale);
    }
  }

  public static class SegmentList extends MultiSegmentBase {
    final List<RangedUri> mediaSegments;

    public SegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
        long duration, List<SegmentTimelineElement> segmentTimeline, long availabilityTimeOffsetUs,
        List<RangedUri> mediaSegments, long timeShiftBufferDepthUs, long periodStartUnixTimeUs) {
      super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline,
          availabilityTimeOffsetUs, timeShiftBufferDepthUs, periodStartUnixTimeUs);
      this.mediaSegments = mediaSegments;
    }

    @Override
    public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
      return mediaSegments.get((int) (sequenceNumber - startNumber));
    }

    @Override
    public long getSegmentCount(long periodDurationUs) {
      return mediaSegments.size();
    }
  }

  public static class SegmentTemplate extends MultiSegmentBase {
    final UrlTemplate initializationTemplate;
    final UrlTemplate mediaTemplate;
    final long endNumber;

    public SegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
        long endNumber, long duration, List<SegmentTimelineElement> segmentTimeline, long availabilityTimeOffsetUs,
        UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long timeShiftBufferDepthUs,
        long periodStartUnixTimeUs) {
      super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline,
          availabilityTimeOffsetUs, timeShiftBufferDepthUs, periodStartUnixTimeUs);
      this.initializationTemplate = initializationTemplate;
      this.mediaTemplate = mediaTemplate;
      this.endNumber = endNumber;
    }

    @Override
    public RangedUri getInitialization(Representation representation) {
      if (initializationTemplate == null) {
        return super.getInitialization(representation);
      }
      return new RangedUri(initializationTemplate.buildUri(representation.format.id, 0,
          representation.format.bitrate, 0), 0, C.LENGTH_UNSET);
    }

    @Override
    public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
      long time = segmentTimeline != null ? segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime
          : (sequenceNumber - startNumber) * duration;
      return new RangedUri(mediaTemplate.buildUri(representation.format.id, sequenceNumber,
          representation.format.bitrate, time), 0, C.LENGTH_UNSET);
    }

    @Override
    public long getSegmentCount(long periodDurationUs) {
      if (segmentTimeline != null) {
        return segmentTimeline.size();
      }
      if (endNumber != C.INDEX_UNSET) {
        return endNumber - startNumber + 1;
      }
      if (periodDurationUs != C.TIME_UNSET && duration > 0) {
        long durationUs = scale(duration, C.MICROS_PER_SECOND, timescale);
        return (periodDurationUs + durationUs - 1) / durationUs;
      }
      return C.INDEX_UNSET;
    }
  }
}
