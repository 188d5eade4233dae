/*
 * Remembers which source the cast side is on and reports each change to the playlist transition
 * listener as a from/to pair. loadSource moves to a new source, and a CastStopped event moves to
 * null. dispose must be called to drop that event subscription.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playlist2.PlaylistTransitionListener as PlaylistTransitioningService
import com.bitmovin.player.source.InternalSource
import javax.inject.Inject

internal class CastSourceSwitcher @Inject constructor(
    private val eventEmitter: PlayerEventEmitter,
    private val playlistTransitioningService: PlaylistTransitioningService,
) : CastSourceSelector {
    private var currentSource: InternalSource? = null

    init {
        eventEmitter.on(
            PlayerEvent.CastStopped::class,
            ::onCastStopped,
        )
    }

    override fun loadSource(source: InternalSource?) {
        val from = currentSource
        currentSource = source
        playlistTransitioningService.onSourceChanged(from, source)
    }

    override fun dispose() {
        eventEmitter.off(::onCastStopped)
    }

    /**
     * Reset before notifying, so a later loadSource reports null as its origin.
     */
    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        val from = currentSource
        currentSource = null
        playlistTransitioningService.onSourceChanged(from, null)
    }
}
