/*
 * Extends the library's segment template so the timeOffset constructor argument is kept and
 * reported through getAvailabilityTimeOffset. Every argument, timeOffset included, also goes to
 * the superclass in the order received.
 */
package com.bitmovin.player.dash2;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class TimedSegmentTemplate extends SegmentBase.SegmentTemplate implements AvailabilityOffsetProvider {

    /**
     * Only timeOffset is kept here; availabilityTimeOffsetUs and availabilityTimeOffsetUsOverride
     * reach the superclass alone and are not what getAvailabilityTimeOffset returns.
     */
    private final long timeOffset;

    public TimedSegmentTemplate(RangedUri initalizationSegment, long timescale, long presentationTimeOffset, long startNumber, long duration, long availabilityTimeOffsetUs, List<SegmentBase.SegmentTimelineElement> segmentTimeline, long timeOffset, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long availabilityTimeOffsetUsOverride, long periodDuration) {
        super(initalizationSegment, timescale, presentationTimeOffset, startNumber, duration, availabilityTimeOffsetUs, segmentTimeline, timeOffset, initializationTemplate, mediaTemplate, availabilityTimeOffsetUsOverride, periodDuration);
        this.timeOffset = timeOffset;
    }

    @Override
    public long getAvailabilityTimeOffset() {
        return this.timeOffset;
    }

}
