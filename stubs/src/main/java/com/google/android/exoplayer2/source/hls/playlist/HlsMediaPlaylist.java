// Stand-in for ExoPlayer's HlsMediaPlaylist (a media engine, not served here): the segments of an HLS media playlist and their timing, as given.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;
import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
  public static final int PLAYLIST_TYPE_UNKNOWN = 0;
  public static final int PLAYLIST_TYPE_VOD = 1;
  public static final int PLAYLIST_TYPE_EVENT = 2;

  public static class SegmentBase {
    public final String url;
    public final long durationUs;
    public final int relativeDiscontinuitySequence;
    public final long relativeStartTimeUs;
    public final DrmInitData drmInitData;
    public final String fullSegmentEncryptionKeyUri;
    public final String encryptionIV;
    public final long byteRangeOffset;
    public final long byteRangeLength;
    public final boolean hasGapTag;

    SegmentBase(String url, long durationUs, int relativeDiscontinuitySequence, long relativeStartTimeUs,
        DrmInitData drmInitData, String fullSegmentEncryptionKeyUri, String encryptionIV, long byteRangeOffset,
        long byteRangeLength, boolean hasGapTag) {
      this.url = url;
      this.durationUs = durationUs;
      this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
      this.relativeStartTimeUs = relativeStartTimeUs;
      this.drmInitData = drmInitData;
      this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
      this.encryptionIV = encryptionIV;
      this.byteRangeOffset = byteRangeOffset;
      this.byteRangeLength = byteRangeLength;
      this.hasGapTag = hasGapTag;
    }
  }

  public static final class Segment extends SegmentBase {
    public final String title;

    public Segment(String url, String title, long durationUs, int relativeDiscontinuitySequence,
        long relativeStartTimeUs, DrmInitData drmInitData, String fullSegmentEncryptionKeyUri, String encryptionIV,
        long byteRangeOffset, long byteRangeLength, boolean hasGapTag) {
      super(url, durationUs, relativeDiscontinuitySequence, relativeStartTimeUs, drmInitData,
          fullSegmentEncryptionKeyUri, encryptionIV, byteRangeOffset, byteRangeLength, hasGapTag);
      this.title = title;
    }
  }

  public static final class ServerControl {
    public final long skipUntilUs;
    public final boolean canSkipDateRanges;
    public final long holdBackUs;
    public final long partHoldBackUs;
    public final boolean canBlockReload;

    public ServerControl(long skipUntilUs, boolean canSkipDateRanges, long holdBackUs, long partHoldBackUs,
        boolean canBlockReload) {
      this.skipUntilUs = skipUntilUs;
      this.canSkipDateRanges = canSkipDateRanges;
      this.holdBackUs = holdBackUs;
      this.partHoldBackUs = partHoldBackUs;
      this.canBlockReload = canBlockReload;
    }
  }

  public final int playlistType;
  public final long startOffsetUs;
  public final long startTimeUs;
  public final long mediaSequence;
  public final int discontinuitySequence;
  public final int version;
  public final long targetDurationUs;
  public final long partTargetDurationUs;
  public final boolean hasEndTag;
  public final boolean hasProgramDateTime;
  public final List<Segment> segments;
  public final long durationUs;
  public final ServerControl serverControl;
  /** The #EXT-X-SCTE35 tags, each at the start of the segment it precedes. */
  public final List<ScteTag> scteTags;

  public HlsMediaPlaylist(int playlistType, String baseUri, List<String> tags, long startOffsetUs, long startTimeUs,
      int discontinuitySequence, long mediaSequence, int version, long targetDurationUs, long partTargetDurationUs,
      boolean hasIndependentSegments, boolean hasEndTag, boolean hasProgramDateTime, List<Segment> segments,
      ServerControl serverControl, List<ScteTag> scteTags) {
    super(baseUri, tags, hasIndependentSegments);
    this.playlistType = playlistType;
    this.startTimeUs = startTimeUs;
    this.discontinuitySequence = discontinuitySequence;
    this.mediaSequence = mediaSequence;
    this.version = version;
    this.targetDurationUs = targetDurationUs;
    this.partTargetDurationUs = partTargetDurationUs;
    this.hasEndTag = hasEndTag;
    this.hasProgramDateTime = hasProgramDateTime;
    this.segments = Collections.unmodifiableList(segments);
    this.serverControl = serverControl;
    this.scteTags = Collections.unmodifiableList(scteTags);
    if (!segments.isEmpty()) {
      Segment last = segments.get(segments.size() - 1);
      durationUs = last.relativeStartTimeUs + last.durationUs;
    } else {
      durationUs = 0;
    }
    this.startOffsetUs = startOffsetUs == C.TIME_UNSET ? C.TIME_UNSET
        : startOffsetUs >= 0 ? Math.min(durationUs, startOffsetUs) : Math.max(0, durationUs + startOffsetUs);
  }

  public long getEndTimeUs() {
    return startTimeUs + durationUs;
  }

  /** Whether this playlist is newer than the other one (by media sequence, then segment count, then end tag). */
  public boolean isNewerThan(HlsMediaPlaylist other) {
    if (other == null || mediaSequence > other.mediaSequence) {
      return true;
    }
    if (mediaSequence < other.mediaSequence) {
      return false;
    }
    return segments.size() > other.segments.size() || (segments.size() == other.segments.size() && hasEndTag
        && !other.hasEndTag);
  }

  @Override
  public HlsMediaPlaylist copy(List<StreamKey> streamKeys) {
    return this;
  }
}
