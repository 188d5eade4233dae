/*
 * Reads playback state from the store, checks whether a move between playback states is allowed,
 * and turns play and pause requests into a dispatched UpdatePlayback action plus player events.
 * handlePlay and handlePause both sample whether playback was active before dispatching, because
 * the dispatch changes that state. They emit events only when the request changes that activity.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.isPlaybackActive
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

private fun <T> ObservableValue<T>.castToStateFlow() = this as MutableObservableValue<T>

// Whether the playback may move from this state to [playbackUpdate]
internal fun PlaybackState.isValidTransition(playbackUpdate: PlaybackState): Boolean {
    // Moving to Initial is always allowed; for example, Playing to Play returns false, while
    // Paused to Play returns true.
    return when (playbackUpdate) {
        PlaybackState.Initial -> true
        PlaybackState.Play -> this == PlaybackState.Initial ||
            this == PlaybackState.Paused ||
            this == PlaybackState.Finished
        PlaybackState.Paused -> this == PlaybackState.Play ||
            this == PlaybackState.Stalled ||
            this == PlaybackState.Playing
        PlaybackState.Stalled -> this == PlaybackState.Play ||
            this == PlaybackState.Playing
        PlaybackState.Playing -> this == PlaybackState.Play ||
            this == PlaybackState.Stalled
        PlaybackState.Finished -> this == PlaybackState.Play ||
            this == PlaybackState.Playing
    }
}

internal suspend fun PlaybackStore.collectSourceIds(action: suspend (value: String) -> Unit) {
    // Suspends while the flow is collected, and null active source ids are dropped before reaching
    // action.
    getActiveSourceId().state().filterNotNull().collect {
        action(it)
    }
}

internal fun handlePlay(store: StateStore, eventEmitter: PlayerEventEmitter) {
    val playbackStore = store.getState(PlaybackStore::class, null)

    val playbackState = playbackStore.getPlaybackState().value
    // This is read before the dispatch below, since after it the stored state is already Play.
    val wasPlaying = playbackState.isPlaybackActive()
    store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Play))
    // Play is emitted only when playback was not already active, so a second play call adds no
    // event.
    if (!wasPlaying) {
        val position = playbackStore.getPlaybackTime().value
        eventEmitter.emit(PlayerEvent.Play(position))
    }
}

internal fun handlePause(store: StateStore, eventEmitter: PlayerEventEmitter, hasRemoteConnection: Boolean) {
    val playbackStore = store.getState(PlaybackStore::class, null)

    val playbackState = playbackStore.getPlaybackState().value
    val wasPlaying = playbackState.isPlaybackActive()
    store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Paused))
    if (wasPlaying) {
        val position = playbackStore.getPlaybackTime().value
        eventEmitter.emit(PlayerEvent.Paused(position))

        // CastPaused follows Paused and is sent only while a remote connection exists.
        if (hasRemoteConnection) {
            eventEmitter.emit(PlayerEvent.CastPaused())
        }
    }
}
