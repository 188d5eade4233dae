package com.bitmovin.player.exoplayer

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest

/**
 * Returns the [HlsManifest] for this window if its manifest is HlsManifest, null otherwise.
 */
fun Timeline.Window.getHlsManifest(): HlsManifest? {
    // The cast yields null for any other manifest type, including a missing manifest.
    return manifest as? HlsManifest
}
