/*
 * Offline option entry that also exposes the ExoPlayer StreamKey for its stream.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.OfflineOptionEntry
import com.google.android.exoplayer2.offline.StreamKey

interface StreamKeyEntry : OfflineOptionEntry {
    val streamKey: StreamKey
}
