/*
 * Puts a PlayerView in a Robolectric activity and acts as the web page inside it. The page's calls
 * go, on a separate thread, to the object the view registered as "Android". What the view sends
 * back is read from the scripts PageLog records. A MediaServer serves a three-segment HLS stream
 * and stops after each test. The tests cover the app's custom message object, calls from the page
 * to the player and fullscreen handler, player events sent as JSON, and what the page loses once
 * the player and message object are gone.
 */
package com.bitmovin.player.jsbridge

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.bitmovin.player.*
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.ui.CustomMessageHandler
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import kotlin.concurrent.thread

/** The web UI in a PlayerView's WebView, driven as the page would: through the objects the view adds to it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebUiTest.PageLog::class])
class WebUiTest {
    /** Keeps every script run in the page; an attached WebView's handler is the UI thread's, as on a device. */
    @Implements(WebView::class)
    class PageLog : ShadowWebView() {
        /**
         * Every evaluated script, in order, for this WebView; tests read its last entry or parse
         * it through `fired`.
         */
        val js = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            js += script
            super.evaluateJavascript(script, callback)
        }

        @Implementation
        fun getHandler(): Handler? = if (realView.isAttachedToWindow) Handler(Looper.getMainLooper()) else null
    }

    private val server = MediaServer(mapOf("/v/index.m3u8" to mediaPlaylist(3)) +
        (0 until 3).associate { "/v/seg$it.ts" to ByteArray(188) })
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = PlayerView(activity).also { activity.setContentView(it) }
    /**
     * The view must hold exactly one WebView child; single() fails otherwise.
     */
    private val web get() = (0 until view.childCount).map(view::getChildAt).filterIsInstance<WebView>().single()
    private val page get() = Shadow.extract<PageLog>(web)

    @After
    fun stop() = server.stop()

    private fun bridge() = shadowOf(web).getJavascriptInterface("Android") as PlayerJsBridge

    /** The page's script calling window.Android, on the WebView's bridge thread. */
    private fun android(bridge: PlayerJsBridge = bridge(), call: PlayerJsBridge.() -> Unit) =
        thread { bridge.call() }.join().also { idleFor(100) }

    private fun load(player: Player) {
        player.load(SourceConfig("${server.base}/v/index.m3u8", SourceType.Hls))
        // Waits until the source reports Loaded, so later steps act on a loaded player.
        idleUntil { player.source?.loadingState == LoadingState.Loaded }
    }

    /** The page's fireEvent calls: event name to its JSON. */
    private fun fired() = page.js.mapNotNull { Regex("fireEvent\\('(\\w+)', '(.*)'\\);").matchEntire(it) }
        .map { it.groupValues[1] to JsonParser.parseString(Uri.decode(it.groupValues[2])).asJsonObject }

    @Test
    fun theAppsMessageObjectIsThePagesMessageHandlerAndItsMessagesReachThePage() {
        val app = object {
            @JavascriptInterface
            fun playNextAsync(data: String?) = "next after $data"
        }
        val handler = CustomMessageHandler(app)
        view.setCustomMessageHandler(handler) // as VideoPlayerView: before its player, whose page load keeps it
        view.player = testPlayer().first

        val fromPage = shadowOf(web).getJavascriptInterface("BMPCustomMessageHandler")
        assertSame(app, fromPage) // window.BMPCustomMessageHandler.playNextAsync(..) answers from the app's object
        handler.sendMessage("it's \"next\"", null)
        idleFor(50)
        // The message is written as a quoted JavaScript string with its inner quotes escaped, and
        // the missing data as null.
        assertEquals("receiveCustomMessage(\"it's \\\"next\\\"\", null);", page.js.last())
    }

    @Test
    fun thePagesCallsReachThePlayerAndFullscreenHandlerAndThePlayersEventsReachThePageAsJson() {
        val asked = mutableListOf<String>()
        // The handler records each request and flips `on`, so isFullscreen follows the requests.
        view.setFullscreenHandler(object : FullscreenHandler {
            var on = false
            override fun isFullscreen() = on
            override fun onFullscreenRequested() { asked += "enter"; on = true }
            override fun onFullscreenExitRequested() { asked += "exit"; on = false }
            override fun onResume() = Unit; override fun onPause() = Unit; override fun onDestroy() = Unit
        })
        val (player) = testPlayer(PlayerConfig().apply {
            styleConfig = StyleConfig().apply { playerUiJs = "file:///android_asset/bitmovinplayer-ui.js" }
        })
        view.player = player
        // playerUiJs is URL-encoded into the page's uijs parameter, dots included as %2E, with
        // both CSS parameters empty.
        assertEquals("file:///android_asset/player-ui.html?uicss=&uijs=file%3A%2F%2F%2Fandroid_asset%2Fbitmovinplayer-ui%2Ejs" +
            "&supplementaluicss=", shadowOf(web).lastLoadedUrl)
        load(player)
        assertEquals(emptyList<String>(), page.js) // until the page reports it is ready

        android { uiReady() }
        // The page's readiness report is answered by asking it for its sizes.
        assertEquals("requestUiSizes();", page.js.last())
        android { play() }
        idleUntil { player.currentTime > 1.0 }
        android { pause(); seek(8.0) }
        android { enterFullscreen(); exitFullscreen() }
        assertEquals(listOf("enter", "exit"), asked)
        // Events from before uiReady, such as onSourceLoad, still appear, so they reach the page
        // once it is ready.
        val events = fired()
        // onTimeChanged is filtered out, leaving the events whose order is fixed.
        assertEquals(listOf("onFullscreenEnabled", "onSourceLoad", "onReady", "onSourceLoaded", "onPlay", "onPlaying", "onPaused",
            "onSeek", "onSeeked", "onFullscreenEnter", "onFullscreenExit"), events.map { it.first }.filter { it != "onTimeChanged" })
        val seek = events.single { it.first == "onSeek" }.second
        // The seek starts exactly at the time the pause reported.
        assertEquals(seek["from"].asJsonObject["time"].asDouble, events.single { it.first == "onPaused" }.second["time"].asDouble, 0.0)
        assertEquals(8.0, seek["to"].asJsonObject["time"].asDouble, 0.0)
        assertEquals(8.0, player.currentTime, 0.0)
        assertEquals(View.INVISIBLE, view.getChildAt(1).visibility) // the shutter, once the time moved
    }

    @Test
    fun withoutPlayerOrMessageObjectThePageLosesBridgeAndEventsAndAnUnsupportedUiFailsOnTheUiThread() {
        val (player) = testPlayer()
        view.setCustomMessageHandler(CustomMessageHandler(Any()))
        view.player = player
        load(player)
        // Kept so the page can still call this bridge after the view has dropped it.
        val old = bridge()
        android { uiReady() }
        thread { old.onUnsupportedUiVersionDetected() }.join() // not a 3.x UI: thrown on the UI thread, not to the page
        // The error is rethrown only when the main looper runs.
        assertThrows(IllegalStateException::class.java) { ShadowLooper.idleMainLooper() }

        val noObject = CustomMessageHandler(null)
        view.setCustomMessageHandler(noObject)
        view.player = null
        // Removing the player takes both interfaces out of the WebView, and the null message
        // object registers none.
        assertNull(shadowOf(web).getJavascriptInterface("BMPCustomMessageHandler"))
        assertNull(shadowOf(web).getJavascriptInterface("Android"))
        val sent = page.js.size
        noObject.sendMessage("playNextVideo", "renderNextButton")
        android(old) { play() } // the page still holding the old bridge
        // A call through the old bridge no longer reaches the player.
        assertFalse(player.isPlaying)
        player.play()
        idleUntil { player.currentTime > 0.5 }
        // Neither the message nor the events of the now-playing player reach the page.
        assertEquals(sent, page.js.size)
    }
}
