/*
 * Plays the Bitmovin player view under Robolectric against a media server and an analytics
 * backend; each test instance creates both, and stop shuts them down. One test sends the config
 * prop through the registered BitmovinPlayer manager and expects the licence check to stop it. The
 * others join player, view and session through this class's setConfig, whose player comes from the
 * PlayerComponent5 graph, and step the main looper with idleUntil until the wanted JS event
 * appears. The checks read the receiveEvent calls per view id, the window flags, the web UI's last
 * script and the analytics samples.
 */
package com.symetia.nrl.videoplayer

import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import com.bitmovin.player.MediaServer
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.core.DefaultPlayer
import com.bitmovin.player.di2.PlayerComponent5
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.mp4
import com.bitmovin.player.source.LicenseKeyHolder
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.modules.statusbar.StatusBarModule
import com.facebook.react.uimanager.ThemedReactContext
import com.google.gson.JsonParser
import com.symetia.nrl.AppHost
import com.symetia.nrl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AnalyticsBackend
import java.time.Duration

/**
 * The BitmovinPlayer view (job 9): the `config` prop as JS sets it, then, behind the licence check, the IMA
 * flavour's player in the app's VideoPlayer, VideoPlayerView and ViewSession as ViewPlayerViewManager.setConfig
 * joins them, playing an HLS playlist and a pre-roll served on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {
    /**
     * The playlist is built for three segments and served beside three .ts paths, with a 3000 ms
     * MP4 under /ads; the segment files and the ad tag are zero-filled arrays.
     */
    private val server = MediaServer(
        mapOf("/video/index.m3u8" to mediaPlaylist(segments = 3), "/ads/ad.mp4" to mp4(durationMs = 3000)) +
            listOf("/video/seg0.ts", "/video/seg1.ts", "/video/seg2.ts", "/ads/tag.xml").associateWith { ByteArray(188) },
    )
    private val base = server.base
    private val backend = AnalyticsBackend().apply { start() }
    private val activity = AppHost.startMain().get()
    private val context = AppHost.reactContext(activity)
    private val themed = ThemedReactContext(context, activity)

    @After
    fun stop() {
        server.stop()
        backend.stop()
    }

    /** The `config` prop as the JS side sends it. */
    private fun jsConfig(hls: String, fullscreen: Boolean = false) = JavaOnlyMap.of(
        "contentId", "match-1", "hls", hls, "autoPlay", true, "showAdverts", true, "showAds", true,
        "adUrl", "$base/ads/tag.xml", "videoId", "v1", "title", "Final", "hasNextVideo", true, "fullscreenView", fullscreen,
    )

    /** Runs the main looper (virtual time, 50 ms a step) until [condition] holds, at most 25 s: before the licence check. */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            // The condition is tested before each step, so one that already holds costs no virtual
            // time; 500 steps of 50 ms make the 25 s limit.
            if (condition()) return
            Thread.sleep(5) // the loader threads answer in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The message lists every receiveEvent call, for all views, to show where playback
        // stopped.
        throw AssertionError("not reached; JS got ${AppHost.jsCalls(context, "receiveEvent")}")
    }

    /** What view [viewId] sent to JS: the event names, with their data when there is some. */
    private fun jsEvents(viewId: Int) = AppHost.jsCalls(context, "receiveEvent").filter { it[0] == viewId }
        .map { if (it[2] == null) it[1] else "${it[1]}${it[2]}" }

    /** What Player.create would give: the IMA flavour's own graph, as core/PlayerFactory.kt builds it. */
    private fun createPlayer(config: PlayerConfig): Player {
        // 30 000 ms is more than the 25 s that any one idleUntil may wait.
        config.licensingConfig.delay = 30_000 // the licence stand-in refuses after the playback
        val component = PlayerComponent5.factory().create(themed, config, LicenseKeyHolder("key"))
        return (component.player as DefaultPlayer).apply { setPlayerComponent(component) }
    }

    /** ViewPlayerViewManager.setConfig with [createPlayer] in place of Player.create. */
    private fun setConfig(viewManager: ViewPlayerViewManager, view: VideoPlayerView, videoConfig: VideoConfig) {
        // Read by reflection: it holds, by contentId, the ViewSession that an embedded view and a
        // later fullscreen view of that content share.
        @Suppress("UNCHECKED_CAST")
        val sessions = ViewPlayerViewManager::class.java.getDeclaredField("viewSessionTracker")
            .apply { isAccessible = true }.get(viewManager) as MutableMap<String, ViewSession?>
        val config = PlayerConfig()
        config.playbackConfig.isAutoplayEnabled = videoConfig.isAutoPlay
        // Only an embedded view gets the advertising config, so a fullscreen view's player
        // schedules no ads.
        if (!videoConfig.fullscreenView) config.setAdvertisingConfig(videoConfig.adConfig)
        config.setStyleConfig(StyleConfig().apply {
            setPlayerUiJs("file:///android_asset/bitmovinplayer-ui.js")
            setPlayerUiCss("file:///android_asset/bitmovinplayer-ui.css")
            setHideFirstFrame(true)
        })
        val videoPlayer = VideoPlayer(createPlayer(config))
        val session = if (videoConfig.fullscreenView) {
            // Takes the session stored under contentId and moves its collector to the new player;
            // getValue throws if no session was stored.
            sessions.getValue(videoConfig.contentId)!!.also { it.collector.attachPlayer(videoPlayer.bmPlayer) }
        } else {
            // An embedded view gets a new collector and a fresh ViewSession, stored under
            // contentId for a later fullscreen view to take.
            val collector = VideoPlayerAnalytics(context.getString(R.string.bitmovin_analytics_key),
                context.getString(R.string.bitmovin_player_key)).generateBitmovinPlayerCollector(context, videoConfig)
            collector.attachPlayer(videoPlayer.bmPlayer)
            ViewSession(videoConfig.contentId, videoPlayer, collector, 0.0, false, false, false, 0, 0, 0)
                .also { sessions[videoConfig.contentId] = it }
        }
        videoPlayer.viewSession = session
        view.player = videoPlayer
        view.setFullscreen(videoConfig.fullscreenView)
        view.source = videoConfig.sourceVideo
        view.sessionKey = videoConfig.contentId
        view.viewSession = session
        view.load()
        // Only the fullscreen view seeks; the main test expects its source to load at the embedded
        // session's seekHead.
        if (videoConfig.fullscreenView) view.seek()
        // With hasNextVideo true, the main test expects the web UI to be told to render the next
        // button.
        videoPlayer.bmPlayer.on(PlayerEvent.PlaybackFinished::class) { view.onFinish(videoConfig.hasNextVideo) }
    }

    private fun playerView(view: VideoPlayerView) = view.getChildAt(0) as PlayerView

    @Test
    fun theConfigPropReachesPlayerCreateAndStopsAtTheMissingLicenceKey() {
        val manager = activity.reactActivityDelegate.reactInstanceManager.getOrCreateViewManagers(context)
            .first { it.name == "BitmovinPlayer" } as VideoPlayerManager
        val view = manager.createView(11, themed)

        val error = assertThrows(RuntimeException::class.java) {
            manager.updateProperties(view, JavaOnlyMap.of("config", jsConfig("$base/video/index.m3u8")))
        }
        // The licence failure arrives wrapped, so its cause is what gets checked; the view must be
        // left without a player.
        assertTrue(error.cause is LicenseKeyMissingException)
        assertNull(view.player)
    }

    @Test
    fun anEmbeddedViewPlaysThePrerollAndTheVideoAndAFullscreenViewTakesTheSessionOverAndBack() {
        val viewManager = ViewPlayerViewManager(context, StatusBarModule(context))
        val embedded = viewManager.createVideoView(themed).apply { id = 21 }
        activity.addContentView(embedded, ViewGroup.LayoutParams(320, 180))
        // Without an advertising id no pre-roll is scheduled, as the targeting test shows.
        setConfig(viewManager, embedded, VideoConfig(jsConfig("$base/video/index.m3u8")).apply { adId = "ad-id-1" })

        idleUntil { "onFirstQuartileComplete" in jsEvents(21) }
        // Pausing the host after the first quartile and then calling play gives the second
        // onVideoPause and onVideoResume in view 21's list.
        embedded.onHostPause()
        AppHost.idle()
        embedded.play()
        idleUntil { "onSecondQuartileComplete" in jsEvents(21) }
        // Entering fullscreen must give view 21 onVideoPause, then onFullscreen, and must set
        // FLAG_FULLSCREEN on the window.
        playerView(embedded).enterFullscreen()
        AppHost.idle()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        // Read before the fullscreen view takes the session; sample 10 below must carry this time.
        val handedOver = embedded.viewSession.seekHead
        val fullscreen = viewManager.createVideoView(themed).apply { id = 22 }
        activity.addContentView(fullscreen, ViewGroup.LayoutParams(640, 360))
        // Uses the same contentId as the embedded view, so this view takes the stored session
        // instead of making a new one.
        setConfig(viewManager, fullscreen, VideoConfig(jsConfig("$base/video/index.m3u8", fullscreen = true)))
        idleUntil { "onThirdQuartileComplete" in jsEvents(22) }
        playerView(fullscreen).exitFullscreen()
        (fullscreen.parent as ViewGroup).removeView(fullscreen)
        // With the fullscreen view gone, the embedded view must play on to its end.
        idleUntil { "onVideoFinished" in jsEvents(21) }
        AppHost.idle()

        // The ad events sit between the pause and the resume that follow onVideoStart.
        assertEquals(listOf("onSourceLoaded", "onVideoStart", "onVideoPause", "onAdStart", "onAdCompleted",
            "onVideoResume", "onFirstQuartileComplete", "onVideoPause", "onVideoResume", "onSecondQuartileComplete",
            "onVideoPause", "onFullscreen{isFullscreen=true}", "onVideoResume", "onVideoFinished"), jsEvents(21))
        // View 22 sends no start and no ad events: it resumes the handed-over session and pauses
        // as it leaves fullscreen.
        assertEquals(listOf("onSourceLoaded", "onVideoResume", "onThirdQuartileComplete", "onVideoPause",
            "onFullscreen{isFullscreen=false}"), jsEvents(22))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
        // single fails unless the PlayerView holds exactly one WebView, the one whose script is
        // checked next.
        val webUi = (0 until playerView(embedded).childCount).map { playerView(embedded).getChildAt(it) }
            .filterIsInstance<WebView>().single()
        assertEquals("receiveCustomMessage(\"playNextVideo\", \"renderNextButton\");",
            shadowOf(webUi).lastEvaluatedJavascript)
        // One viewing session, moved to the fullscreen player (its source loaded at the session's position), then
        // back on the embedded player, which plays on to its end, when that view went away.
        val samples = backend.awaitRequests(15, 5000).map { JsonParser.parseString(it.substringAfter(' ')).asJsonObject }
        assertEquals(1, samples.map { it["impressionId"].asString }.toSet().size)
        // Index 10, the second sourceloaded, is the fullscreen player's load of the handed-over
        // session.
        assertEquals(listOf("sourceloaded", "playing", "paused", "playing", "ad", "adfinished", "playing", "paused",
            "playing", "paused", "sourceloaded", "playing", "paused", "playing", "finished"), samples.map { it["state"].asString })
        assertEquals(handedOver, samples[10]["time"].asDouble, 0.001)
    }

    @Test
    fun thePrerollNeedsBothShowFlagsAndAnAdvertisingIdAndCarriesTheTargeting() {
        // Later keys replace earlier ones in JavaOnlyMap.of, so extra props override the defaults:
        // adTags("ad-id-1", "showAds", false) turns showAds off. Each pair is an ad's position and
        // its only source.
        fun adTags(adId: String?, vararg props: Any?) = VideoConfig(JavaOnlyMap.of("showAdverts", true, "showAds", true,
            "adUrl", "https://ads.example/tag?sz=640x360", "videoId", "v1", "targetingParams", "team%3Dknights", *props))
            .apply { this.adId = adId; isLimitTracking = true }.adConfig.schedule.map { it.position to it.sources.single() }

        val (position, source) = adTags("ad-id-1").single()
        assertEquals("pre" to AdSourceType.Ima, position to source.type)
        assertEquals("https://ads.example/tag?sz=640x360", source.tag.substringBefore('&'))
        // The tag keeps the given address before the first '&'; the added parameters are compared
        // as a set, so their order does not matter.
        assertEquals(setOf("cust_params=team%3Dknights", "idtype=adid", "is_lat=1", "rdid=ad-id-1", "vid=v1"),
            source.tag.substringAfter('&').split('&').toSet())
        // No advertising id, showAds false and showAdverts false must each schedule nothing.
        assertEquals(emptyList<Any>(), adTags(null) + adTags("ad-id-1", "showAds", false) + adTags("ad-id-1", "showAdverts", false))
    }

    @Test
    fun aFullscreenViewWithoutAnEmbeddedSessionGetsNoPlayerAndLeavesTheWindowQuietly() {
        val viewManager = ViewPlayerViewManager(context, StatusBarModule(context))
        val fullscreen = viewManager.createVideoView(themed).apply { id = 41 }
        activity.addContentView(fullscreen, ViewGroup.LayoutParams(640, 360))
        // Calls the manager's own setConfig: with no session stored for match-1, the view must end
        // up without a player and without an exception.
        viewManager.setConfig(fullscreen, VideoConfig(jsConfig("$base/video/index.m3u8", fullscreen = true)))
        assertNull(fullscreen.player)

        (fullscreen.parent as ViewGroup).removeView(fullscreen)
        assertNull(fullscreen.parent)
    }

    @Test
    fun aSourceThatCannotBeLoadedGivesTheErrorEvent() {
        val viewManager = ViewPlayerViewManager(context, StatusBarModule(context))
        val embedded = viewManager.createVideoView(themed).apply { id = 31 }
        // missing.m3u8 is not among the server's paths, so the source cannot load.
        setConfig(viewManager, embedded, VideoConfig(jsConfig("$base/video/missing.m3u8")))
        val errors = mutableListOf<SourceEvent.Error>()
        embedded.player!!.bmPlayer.on(SourceEvent.Error::class) { errors += it }

        idleUntil { "onVideoError" in jsEvents(31) }
        AppHost.idle()

        // Only onVideoError may appear, with no load or start event.
        assertTrue(jsEvents(31).all { it == "onVideoError" })
        assertEquals(listOf(SourceErrorCode.General), errors.map { it.code })
    }
}
