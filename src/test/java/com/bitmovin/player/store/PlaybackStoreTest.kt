/*
 * Exercises handlePlay and handlePause on a playback store with an event emitter, and the
 * transition rules the store applies to UpdatePlayback actions. The store starts with a single
 * source and the Initial state. Listeners turn Play, Paused and CastPaused into strings, so event
 * order and the reported time compare as one list.
 */
package com.bitmovin.player.store

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.DefaultEventEmitter
import com.bitmovin.player.playback.PlaybackState.Finished
import com.bitmovin.player.playback.PlaybackState.Initial
import com.bitmovin.player.playback.PlaybackState.Paused
import com.bitmovin.player.playback.PlaybackState.Play
import com.bitmovin.player.playback.PlaybackState.Playing
import com.bitmovin.player.playback.PlaybackState.Stalled
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Play/pause through the store the way FeatureModule and RemotePlayer drive it. */
@RunWith(RobolectricTestRunner::class)
class PlaybackStoreTest {
    private val store = PlaybackStateStore(PlayerStateStore(DefaultStateStore(), PlayerState2(false)), PlaybackState(listOf("a"), "a"))
    private val emitter = DefaultEventEmitter(Handler(Looper.getMainLooper()))
    private val events = mutableListOf<String>()

    init {
        emitter.on(PlayerEvent.Play::class) { events += "Play ${it.time}" }
        emitter.on(PlayerEvent.Paused::class) { events += "Paused ${it.time}" }
        emitter.on(PlayerEvent.CastPaused::class) { events += "CastPaused" }
    }

    private fun state() = store.state.playbackState.value
    private fun update(state: com.bitmovin.player.playback.PlaybackState) = store.dispatch(PlaybackAction.UpdatePlayback(state))

    @Test
    fun playAndPauseEmitOnlyOnAChangeOfActivity() {
        // The time set here is the 3.0 that both Play and Paused report.
        store.dispatch(PlaybackAction.SetPlaybackTime(3.0))
        // Pausing before any play changes nothing and emits nothing, so the state stays Initial.
        handlePause(store, emitter, false)
        assertEquals(Initial, state())

        handlePlay(store, emitter)
        update(Playing)
        // A second play while Playing emits no second Play event.
        handlePlay(store, emitter)
        assertEquals(Playing, state())

        // With a remote connection, one pause emits Paused followed by CastPaused, and the
        // repeated pause adds neither.
        handlePause(store, emitter, hasRemoteConnection = true)
        handlePause(store, emitter, hasRemoteConnection = true)
        assertEquals(Paused, state())
        assertEquals(listOf("Play 3.0", "Paused 3.0", "CastPaused"), events)
    }

    @Test
    fun theStoreRefusesTransitionsTheRulesDoNotList() {
        // From Initial, neither Playing nor Stalled is accepted; Play is the way in.
        update(Playing)
        update(Stalled)
        assertEquals(Initial, state())

        update(Play)
        // Play may go to Stalled, but neither Stalled nor Paused may go to Finished.
        update(Stalled)
        update(Finished)
        assertEquals(Stalled, state())

        update(Paused)
        update(Finished)
        assertEquals(Paused, state())

        update(Play)
        update(Finished)
        update(Play)
        assertEquals(Play, state())
        update(Initial)
        assertEquals(Initial, state())
    }
}
