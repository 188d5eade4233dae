/*
 * Drives the player's VR API through a renderer that only collects update callbacks, so each
 * frame() call moves the VR state on by a chosen time step. Every test first calls vr(), which
 * loads a single-view 360° HLS source from a local media server and installs that renderer. The
 * test then sets, moves, drags or configures the viewing direction, runs frames, and checks the
 * reported direction or the change events recorded from the player. The callbacks run only when
 * frame() is called, so every check follows at least one frame.
 */
package com.bitmovin.player.vr2

import android.view.MotionEvent
import com.bitmovin.player.MediaServer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.idleFor
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The viewing direction of a VR source as the player's VR API sets, moves, drags and clamps it, frame by frame. */
@RunWith(RobolectricTestRunner::class)
class ViewingDirectionTest {
    private val server = MediaServer(mapOf("/vr.m3u8" to mediaPlaylist()))
    private val player = testPlayer().first
    /**
     * Filled by the renderer that vr() installs and walked by frame(), so frames do nothing until
     * a renderer has been set.
     */
    private val callbacks = mutableSetOf<VrRenderer.UpdateCallback>()

    @After
    fun stop() = server.stop()

    /** Loads a 360° source and hands the player a renderer whose frames are [frame]'s. */
    private fun vr(window: VrViewingWindowConfig? = null, settings: VrConfig.() -> Unit = {}): VrApi {
        // The settings lambda runs last, so a test's own VrConfig values override the content type
        // and window set just above it.
        player.load(SourceConfig("${server.base}/vr.m3u8", SourceType.Hls).apply {
            vrConfig.vrContentType = VrContentType.Single
            vrConfig.viewingWindow = window
            vrConfig.settings()
        })
        // The load is given time to finish before the renderer is handed over.
        idleFor(200)
        return player.vr.also {
            // This renderer draws nothing; it keeps the callbacks the player adds and drops the
            // ones it removes, and frame() calls whatever is left.
            it.setVrRenderer(object : VrRenderer {
                override fun addUpdateCallback(callback: VrRenderer.UpdateCallback) { callbacks += callback }
                override fun removeUpdateCallback(callback: VrRenderer.UpdateCallback) { callbacks -= callback }
                override fun setSourceConfig(sourceConfig: SourceConfig?) {}
            })
        }
    }

    /**
     * Each call advances every registered callback by the same step, 0.05 s by default, so five
     * calls cover 0.25 s.
     */
    private fun frame(seconds: Double = 0.05) = callbacks.forEach { it.update(seconds) }

    /**
     * Rounding to six decimals makes float sums such as 10.0 - 6 compare exactly. The values are
     * listed as pitch, roll, yaw, the same order as the ViewingDirection arguments in these tests.
     */
    private fun assertDirection(pitch: Double, roll: Double, yaw: Double, actual: ViewingDirection) =
        assertEquals(listOf(pitch, roll, yaw), listOf(actual.pitch, actual.roll, actual.yaw).map { Math.round(it * 1e6) / 1e6 })

    @Test
    fun aDirectionSetOrMovedThroughTheVrApiIsTheDirectionReportedAfterTheNextFrames() {
        val vr = vr()
        vr.viewingDirection = ViewingDirection(10.0, 0.0, 20.0)
        frame()
        assertDirection(10.0, 0.0, 20.0, vr.viewingDirection!!)

        // A move is a rate (degrees/s: x on yaw, y on pitch, phi on roll) kept until more than 0.1 s has passed.
        vr.moveViewingDirection(Vector3(20.0, 100.0, -40.0))
        // Worked trace: the frames end at 0.05, 0.10 and 0.15 s, and the third passes 0.1 s, so
        // the rate applies for 0.15 s. The components 20, 100 and -40 give 3 on roll, 15 on yaw
        // and -6 on pitch, and frames four and five add nothing.
        repeat(5) { frame() }
        assertDirection(10.0 - 6, 3.0, 20.0 + 15, vr.viewingDirection!!)
    }

    @Test
    fun theViewingWindowClampsYawAndPitchNotRollAndChangeEventsFollowTheThreshold() {
        // Yaw may range over 180 degrees and pitch over 60; the window sets no bounds on roll.
        val vr = vr(VrViewingWindowConfig(minYaw = -90.0, maxYaw = 90.0, minPitch = -30.0, maxPitch = 30.0))
        val events = player.record(PlayerEvent.VrViewingDirectionChange::class)
        vr.viewingDirection = ViewingDirection(3.0, 0.0, 4.0)
        frame()
        // Gives the change event time to be dispatched before the recorded events are counted.
        idleFor(100)
        assertEquals("yaw 4 and pitch 3 are 5 degrees away: not beyond the threshold of 5", 0, events.size)

        // Pitch -50 is clamped to -30 and yaw 200 to 90, while roll 120 passes unchanged. The jump
        // is far past the threshold, so exactly one event is sent.
        vr.viewingDirection = ViewingDirection(-50.0, 120.0, 200.0)
        frame()
        idleFor(100)
        assertDirection(-30.0, 120.0, 90.0, vr.viewingDirection!!)
        assertEquals(1, events.size)
    }

    @Test
    fun theSourcesStartPositionThresholdAndEventIntervalApplyOnceItIsLoaded() {
        // The start position of 40 lies inside the yaw window of -60 to 120, so it is used without
        // clamping.
        val vr = vr(VrViewingWindowConfig(minYaw = -60.0, maxYaw = 120.0, minPitch = -20.0, maxPitch = 45.0)) {
            startPosition = 40.0
            viewingDirectionChangeThreshold = 8.0
            viewingDirectionChangeEventInterval = 0.5
        }
        val events = player.record(PlayerEvent.VrViewingDirectionChange::class)
        frame()
        // The first frame puts yaw at the source's start position, with pitch and roll at 0.
        assertDirection(0.0, 0.0, 40.0, vr.viewingDirection!!)
        assertEquals(listOf(8.0, 0.5), listOf(vr.viewingDirectionChangeThreshold, vr.viewingDirectionChangeEventInterval))

        // 46.5 - 40 = 6.5 degrees, which is over the default of 5 used in the previous test but
        // under this source's 8.
        vr.viewingDirection = ViewingDirection(0.0, 0.0, 46.5)
        frame()
        idleFor(100)
        assertEquals("a turn of 6.5 degrees is within the source's threshold of 8", 0, events.size)
    }

    @Test
    fun aTouchDragTurnsOneDegreePerPixelOnceItHasMovedMoreThanTenPixels() {
        val vr = vr()
        val touch = TouchOrientationProvider()
        vr.touchOrientationProvider = touch
        vr.isTouchControlEnabled = true
        vr.viewingDirection = ViewingDirection(1.0, 2.0, 3.0)
        fun touch(action: Int, x: Float, y: Float) = touch.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

        // The finger goes down at (100, 100). A 6 px move stays under the 10 px start distance, so
        // it is not consumed and the next frame leaves the direction alone.
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        assertEquals(false, touch(MotionEvent.ACTION_MOVE, 106f, 100f))
        frame()
        assertDirection(1.0, 2.0, 3.0, vr.viewingDirection!!)
        // 12 px right and 5 px down (13 px in all) start the drag; the 2 px after it count at once.
        assertEquals(true, touch(MotionEvent.ACTION_MOVE, 112f, 105f))
        assertEquals(true, touch(MotionEvent.ACTION_MOVE, 114f, 105f))
        touch(MotionEvent.ACTION_UP, 114f, 105f)
        frame()
        // Yaw gains 14 from 12 + 2 px to the right and pitch gains 5 from 5 px down, so the whole
        // offset from the down point counts. Roll is left unchanged, and the turn is applied on
        // the frame after the finger lifts.
        assertDirection(1.0 + 5, 2.0, 3.0 + 14, vr.viewingDirection!!)
    }
}
