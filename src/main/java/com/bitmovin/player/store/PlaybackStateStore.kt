/*
 * Wraps a VolumeStateStore, registers the playback state in it at construction and exposes that
 * state as state.
 */
package com.bitmovin.player.store

import javax.inject.Inject

internal class PlaybackStateStore
@Inject
constructor(
    private val store: VolumeStateStore,
    playbackState: PlaybackState,
) : PlayerStateStore2, VolumeStateStore by store {
    init {
        addState(playbackState)
    }

    // Looked up again on each access, so it throws once the state has been removed.
    override val state get() = store.getState(PlaybackState::class, null)
}
