/*
 * Returns a copy of a DashManifest with its UTC timing element replaced and every other top-level
 * field carried over. The DASH media source uses it to tag loaded manifests with its marker
 * element.
 */
package com.bitmovin.player.dash;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;
import java.util.List;

public final class ManifestUtils {
    public static DashManifest withUtcTimingElement(DashManifest originalManifest, UtcTimingElement utcTimingElement) {
        // The periods go into a new list, but each Period object is shared with the original
        // manifest rather than copied.
        List<Period> periods = new ArrayList<>();
        for (int i = 0; i < originalManifest.getPeriodCount(); i++) {
            periods.add(originalManifest.getPeriod(i));
        }

        return new DashManifest(
                originalManifest.availabilityStartTimeMs,
                originalManifest.durationMs,
                originalManifest.minBufferTimeMs,
                originalManifest.dynamic,
                originalManifest.minUpdatePeriodMs,
                originalManifest.timeShiftBufferDepthMs,
                originalManifest.suggestedPresentationDelayMs,
                originalManifest.publishTimeMs,
                originalManifest.programInformation,
                utcTimingElement,
                originalManifest.serviceDescription,
                originalManifest.location,
                periods
        );
    }
}
