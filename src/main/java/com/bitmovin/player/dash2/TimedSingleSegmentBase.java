/*
 * Extends the library's single-segment base with a time offset that is kept only in this class and
 * reported through getAvailabilityTimeOffset.
 */
package com.bitmovin.player.dash2;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class TimedSingleSegmentBase extends SegmentBase.SingleSegmentBase implements AvailabilityOffsetProvider {

    private final long timeOffset;

    public TimedSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength, long timeOffset) {
        // Unlike the list and template variants, timeOffset is not passed to the superclass
        // constructor.
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
        this.timeOffset = timeOffset;
    }

    @Override
    public long getAvailabilityTimeOffset() {
        return this.timeOffset;
    }

}
