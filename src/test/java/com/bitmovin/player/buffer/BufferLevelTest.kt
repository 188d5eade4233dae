/*
 * Tests buffer levels and buffer targets. It uses a playback store holding sources "a" and "b"
 * with "a" active, a BufferLoadControl, a BufferLoadController linking the store to that control,
 * and PlayerBufferApi for setting targets. Each source reads its levels through its own
 * SourceStateStore and a LocalBufferLevelSelector. Target changes take effect only after the main
 * looper is idled. While a remote connection is in place, loading stops and levels read -1.
 */
package com.bitmovin.player.buffer

import android.os.Looper
import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.buffer.BufferType.BackwardDuration
import com.bitmovin.player.api.buffer.BufferType.ForwardDuration
import com.bitmovin.player.api.media.MediaType.Audio
import com.bitmovin.player.api.media.MediaType.Video
import com.bitmovin.player.di.singletons.MessageChannel
import com.bitmovin.player.exoplayer.BufferLoadControl
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.DefaultStateStore
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlaybackState
import com.bitmovin.player.store.PlaybackStateStore
import com.bitmovin.player.store.PlayerState2
import com.bitmovin.player.store.PlayerStateStore
import com.bitmovin.player.store.SettingsAction
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.store.SourceState
import com.bitmovin.player.store.SourceStateStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Buffer levels and targets over the stores and the load control, wired as the source and playlist graphs wire them. */
@RunWith(RobolectricTestRunner::class)
class BufferLevelTest {
    /**
     * "a" is the active source, so levels are measured against the playback time only for "a".
     */
    private val store = PlaybackStateStore(PlayerStateStore(DefaultStateStore(), PlayerState2(false)), PlaybackState(listOf("a", "b"), "a"))
    private val loadControl = BufferLoadControl()
    /**
     * The controller is created for every test instance but is disposed only at the end of the
     * target test.
     */
    private val controller = BufferLoadController(MessageChannel(), store, loadControl)
    private val playerBuffer = PlayerBufferApi(store)
    /**
     * Each call makes a new SourceStateStore over the shared store, so both sources see the same
     * dispatched actions.
     */
    private fun levels(id: String) = SourceStateStore(store, SourceState(id)).let { LocalBufferLevelSelector(it, LocalBufferLevelProvider(id, it, loadControl)) }
    private val sourceA = levels("a")
    private val sourceB = levels("b")

    /**
     * Runs pending main-looper work. Targets only reach the load control once this has run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * ExoPlayer's load control takes the buffered duration in microseconds, so 20 becomes
     * 20,000,000. The playback position is given as 0 and the speed as 1.
     */
    private fun loads(bufferedSeconds: Long) = loadControl.shouldContinueLoading(0, bufferedSeconds * 1_000_000, 1f)

    @Test
    fun levelsAreMeasuredFromThePlaybackTimeOfTheActiveSource() {
        // At a playback time of 10, the video range 4 to 25 gives 15 seconds ahead and 6 seconds
        // behind.
        store.dispatch(PlaybackAction.SetPlaybackTime(10.0))
        for (id in listOf("a", "b")) {
            store.dispatch(SourceAction.SetBufferedVideoRange(id, TimeRange(4.0, 25.0)))
            // This audio range ends before it starts and begins after the playback time, and both
            // of its levels read 0.
            store.dispatch(SourceAction.SetBufferedAudioRange(id, TimeRange(12.0, 8.0)))
        }

        assertEquals(15.0, sourceA.getLevel(ForwardDuration, Video).level, 0.0)
        assertEquals(6.0, sourceA.getLevel(BackwardDuration, Video).level, 0.0)
        assertEquals(0.0, sourceA.getLevel(ForwardDuration, Audio).level, 0.0)
        assertEquals(0.0, sourceA.getLevel(BackwardDuration, Audio).level, 0.0)
        // A source that does not play is buffered from its start.
        assertEquals(25.0, sourceB.getLevel(ForwardDuration, Video).level, 0.0)
    }

    @Test
    fun targetsReachTheLoadControlUnlessCasting() {
        // Targets are set per buffer type, not per media type. That is why the video forward level
        // and the audio backward level each show their type's target.
        playerBuffer.setTargetLevel(ForwardDuration, 20.0)
        playerBuffer.setTargetLevel(BackwardDuration, 8.0)
        idle()
        assertEquals(20.0, sourceA.getLevel(ForwardDuration, Video).targetLevel, 0.0)
        assertEquals(8.0, sourceA.getLevel(BackwardDuration, Audio).targetLevel, 0.0)
        // With a forward target of 20, the control keeps loading at 19 buffered seconds and stops
        // at 20.
        assertTrue(loads(19))
        assertFalse(loads(20))

        // Connecting counts as casting: loading stops even with an empty buffer, levels read -1,
        // and the new target of 40 is not applied, so the maximum stays at 20.
        store.dispatch(SettingsAction.SetRemoteConnection(ConnectionState.Connecting))
        playerBuffer.setTargetLevel(ForwardDuration, 40.0)
        idle()
        assertFalse(loads(0))
        assertEquals(-1.0, sourceA.getLevel(ForwardDuration, Video).level, 0.0)
        assertEquals(20.0, loadControl.maxBufferSeconds, 0.0)

        // Disconnecting lets loading start again from an empty buffer.
        store.dispatch(SettingsAction.SetRemoteConnection(ConnectionState.Disconnected))
        idle()
        assertTrue(loads(0))
        // Disposed here because this is the test that used it.
        controller.dispose()
    }
}
