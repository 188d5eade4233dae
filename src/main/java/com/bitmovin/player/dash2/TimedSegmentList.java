/*
 * Extends the library's segment list so that the time offset given at construction, which is also
 * forwarded to the superclass, is kept in a field and reported through getAvailabilityTimeOffset.
 */
package com.bitmovin.player.dash2;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class TimedSegmentList extends SegmentBase.SegmentList implements AvailabilityOffsetProvider {

    private final long timeOffset;

    public TimedSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, long timeOffset, List<RangedUri> mediaSegments, long availabilityTimeOffsetUs, long periodDurationUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, timeOffset, mediaSegments, availabilityTimeOffsetUs, periodDurationUs);
        this.timeOffset = timeOffset;
    }

    @Override
    public long getAvailabilityTimeOffset() {
        // Returns the constructor value as is; the field is final, so it cannot change after
        // construction.
        return this.timeOffset;
    }

}
