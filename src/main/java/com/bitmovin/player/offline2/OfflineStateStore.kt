/*
 * Concurrent map of per-track entry states keyed by period, group and track index; NotDownloaded
 * is never stored, because setting it removes the key and reading a missing key returns it.
 */
package com.bitmovin.player.offline2

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.google.android.exoplayer2.offline.StreamKey
import java.util.concurrent.ConcurrentHashMap

internal open class OfflineStateStore {

    private val states = ConcurrentHashMap<StateKey, OfflineOptionEntryState>()

    fun getState(key: StreamKey) =
        states[key.toTrackKey()] ?: OfflineOptionEntryState.NotDownloaded

    fun setState(key: StreamKey, value: OfflineOptionEntryState) {
        if (value == OfflineOptionEntryState.NotDownloaded) {
            states.remove(key.toTrackKey())
        } else {
            states[key.toTrackKey()] = value
        }
    }

    open fun clearStates() {
        this.states.clear()
    }
}
