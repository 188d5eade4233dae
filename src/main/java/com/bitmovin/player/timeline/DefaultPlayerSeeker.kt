/*
 * Turns a seek request into a Seek playhead mode dispatched to the store, recording the active
 * source and its current playback time as the origin. Seeks within the active source are dropped
 * when its window is live.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.playback.PlayerAction as PlayheadMode
import com.bitmovin.player.playback.ActionOrigin as SeekVisibility
import com.bitmovin.player.playback.PlayheadPosition as SourcePosition
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject

internal class DefaultPlayerSeeker @Inject constructor(
    private val store: PlayerStateStore2,
): SeekHandler {
    private val activeSourceId: String
        get() = store.state.activeSourceId.value

    private fun getSourceStateById(id: String): WindowInformation? {
        return store.getState(ActiveSelection::class, id).windowInformation.value
    }

    override fun seek(to: InternalSource, position: Double, apiTransparentSeek: Boolean) {
        // Read before dispatching, so the origin is the source that is active when seek is called.
        val fromSourceId = activeSourceId
        if (fromSourceId == to.id) {
            val state = getSourceStateById(to.id)
            // A null window state gives isLive null, so the seek goes ahead.
            val isLive = state?.let { it.isLive }

            // Seeking within the active live source is ignored
            if (isLive == true) {
                return
            }
        }

        // Negative targets are clamped, so -3.5 becomes 0.0; apiTransparentSeek selects Public
        // visibility, otherwise Internal.
        store.dispatch(PlaybackAction.SetPlayheadMode(
            PlayheadMode.Seek(
                from = SourcePosition(fromSourceId, store.state.playbackTime.value.toDouble()),
                to = SourcePosition(to.id, position.coerceAtLeast(0.0)),
                origin = if (apiTransparentSeek) SeekVisibility.Public else SeekVisibility.Internal,
            )
        ))
    }
}
