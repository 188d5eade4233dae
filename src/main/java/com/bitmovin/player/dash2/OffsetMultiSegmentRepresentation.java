/*
 * Multi-segment DASH representation that also keeps the availability time offset chosen by
 * BitmovinDashManifestParser.buildRepresentation; otherwise it is built exactly like the library
 * superclass.
 */
package com.bitmovin.player.dash2;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetMultiSegmentRepresentation extends Representation.MultiSegmentRepresentation {
    /**
     * C.TIME_UNSET when no offset was found for this representation.
     */
    private final long availabilityTimeOffset;

    public OffsetMultiSegmentRepresentation(
        long revisionId,
        Format format,
        List<BaseUrl> baseUrls,
        SegmentBase.MultiSegmentBase segmentBase,
        List<Descriptor> inbandEventStreams,
        List<Descriptor> essentialProperties,
        List<Descriptor> supplementalProperties,
        long availabilityTimeOffset
    ) {
        super(revisionId, format, baseUrls, segmentBase, inbandEventStreams, essentialProperties, supplementalProperties);
        this.availabilityTimeOffset = availabilityTimeOffset;
    }
}
