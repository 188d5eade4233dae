/*
 * Wraps a StateStore, registers the player state at construction and returns that state as the
 * volume store.
 */
package com.bitmovin.player.store

import javax.inject.Inject

internal class PlayerStateStore @Inject constructor(
    private val store: StateStore,
    playerState: PlayerState2,
) : VolumeStateStore, StateStore by store {
    init {
        addState(playerState)
    }

    override fun getVolumeStore() = store.getState(PlayerState2::class, null)
}
