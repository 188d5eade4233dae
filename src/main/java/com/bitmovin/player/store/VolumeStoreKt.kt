/*
 * Reads the volume in force on the player state, choosing remote or local volume by connection
 * state, and reduces settings actions one at a time.
 */
package com.bitmovin.player.store

import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.state.Volume

private fun <T> ObservableValue<T>.castToStateFlow() = this as MutableObservableValue<T>

private fun PlayerState2.dispatchEach(vararg actions: SettingsAction) {
    actions.forEach { reduce(it) }
}

/**
 * Any connection state other than Connected falls back to the local volume.
 */
internal fun PlayerState2.localOrRemoteVolume(): Volume = if (getConnectionState().value == ConnectionState.Connected) {
    getRemoteVolume()
} else {
    getLocalVolume()
}.value
