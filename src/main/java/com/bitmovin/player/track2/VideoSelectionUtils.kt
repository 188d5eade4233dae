/*
 * Treats a track selection as video when its selected format's sample MIME type contains "video";
 * a missing MIME type counts as not video.
 */
package com.bitmovin.player.track2

import com.google.android.exoplayer2.trackselection.ExoTrackSelection

internal object VideoSelectionUtils {
    fun isVideoSelection(selection: ExoTrackSelection): Boolean = selection.hasVideoMimeType()

    private fun ExoTrackSelection.hasVideoMimeType(): Boolean =
        selectedFormat
            .sampleMimeType
            ?.contains("video") == true
}
