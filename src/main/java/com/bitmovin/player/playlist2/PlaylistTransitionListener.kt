package com.bitmovin.player.playlist2

import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.InternalSource

/**
 * Receives notifications when we transition from a source in the playlist to another.
 *
 * See [com.bitmovin.player.api.event.PlayerEvent.PlaylistTransition] for more details.
 */
internal interface PlaylistTransitionListener : Disposable {
    /**
     * Both sources are nullable; the tracker ignores a null new source and prefers its stored
     * active id.
     */
    fun onSourceChanged(
        oldSource: InternalSource?,
        newSource: InternalSource?,
    )
}
