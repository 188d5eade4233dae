package com.bitmovin.player.store

import javax.inject.Inject

/**
 * Registers the playback state on construction, so creating two of these on the same store throws.
 */
internal class PlaybackStateStore
@Inject
constructor(
    private val store: VolumeStateStore,
    playbackState: PlaybackState,
) : PlaybackStateHolder, VolumeStateStore by store {
    init {
        addState(playbackState)
    }

    override fun getState() = store.getState(PlaybackState::class, null)
}
