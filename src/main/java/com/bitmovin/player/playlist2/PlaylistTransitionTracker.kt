/*
 * Keeps the store's active source id in step with playback and emits PlaylistTransition events.
 * ExoPlayer media item transitions and direct onSourceChanged calls both go through
 * updateCurrentSource. That method stores a non-null new id first, then emits only when a
 * different previous id exists and both ids resolve to sources. The player listener is registered
 * on construction and is removed only by dispose.
 */
package com.bitmovin.player.playlist2

import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.getSourceId
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import javax.inject.Inject

/**
 * A class which takes care of tracking transitions from one source in the playlist to another source.
 *
 * It updates the [PlayerStateStore2] on media item transitions and via
 * [PlaylistTransitionListener.onSourceChanged] and emits a [PlayerEvent.PlaylistTransition] event
 */
internal class PlaylistTransitionTracker @Inject constructor(
    private val store: PlayerStateStore2,
    private val exoPlayer: PlayerFacade,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider,
) : PlaylistTransitionListener {

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // The previous id comes from the store, not the event. A media item without a source
            // id leads to no update at all.
            handleSourceChange(
                oldSourceId = store.state.activeSourceId.value,
                newSourceId = mediaItem?.getSourceId()
            )
        }
    }

    init {
        exoPlayer.addListener(playerListener)
    }

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
    }

    override fun onSourceChanged(oldSource: InternalSource?, newSource: InternalSource?) {
        // The store's id takes precedence; oldSource is used only while the store has no active
        // id.
        updateCurrentSource(
            oldSourceId = store.state.activeSourceId.value ?: oldSource?.id,
            newSourceId = newSource?.id
        )
    }

    private fun handleSourceChange(
        oldSourceId: String?,
        newSourceId: String?
    ) = updateCurrentSource(oldSourceId, newSourceId)

    private fun updateCurrentSource(
        oldSourceId: String?,
        newSourceId: String?
    ) {
        newSourceId ?: return

        // This is dispatched before the transition check, so the store is updated even for the
        // first source or a repeated id.
        store.dispatch(PlaybackAction.SetActiveSourceId(newSourceId))

        if (oldSourceId == null || oldSourceId == newSourceId) {
            // A transition requires a previous source that differs from the new one
            return
        }

        emitPlaylistTransition(oldSourceId, newSourceId)
    }

    private fun emitPlaylistTransition(from: String, to: String) {
        // An id unknown to the sourceProvider suppresses the event, even though the active id has
        // already been stored.
        val oldSource = sourceProvider.getSourceById(from) ?: return
        val newSource = sourceProvider.getSourceById(to) ?: return

        eventEmitter.emit(PlayerEvent.PlaylistTransition(oldSource, newSource))
    }
}
