/*
 * Extends the library's single-segment representation with one extra value: every constructor
 * argument except timeOffset is passed on to the superclass unchanged, and timeOffset is kept in a
 * private final field.
 */
package com.bitmovin.player.dash2;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class TimedSingleSegmentRepresentation extends Representation.SingleSegmentRepresentation {

    private final long timeOffset;

    /**
     * segmentBase is typed as the library's single-segment base, so any subclass of it, such as
     * TimedSingleSegmentBase, can be passed here.
     */
    public TimedSingleSegmentRepresentation(long revisionId, Format format, List<BaseUrl> baseUrls, SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> essentialProperties, List<Descriptor> supplementalProperties, List<Descriptor> inbandEventStreams, String cacheKey, long contentLength, long timeOffset) {
        super(revisionId, format, baseUrls, segmentBase, essentialProperties, supplementalProperties, inbandEventStreams, cacheKey, contentLength);
        this.timeOffset = timeOffset;
    }

}
