/*
 * Drives the player through source loading, seeking and failed loads against local servers, and
 * checks the events, loading states and durations that result. Two tests use a harness that
 * answers each request from a path-based responder and is advanced by a given number of
 * milliseconds. The others start a MediaServer over fixed paths and wait with idleUntil on
 * recorded events. Each listener reads the source's loadingState at the moment its event fires, so
 * one expected list shows both event order and state. The DASH test never lets a request succeed
 * and counts the attempts through the request preprocessing callback.
 */
package com.bitmovin.player.source

import android.os.SystemClock
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.MediaServer
import com.bitmovin.player.hls.LocalHlsPlayer
import com.bitmovin.player.idleUntil
import com.bitmovin.player.mp4
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A source's loading state and its Load/Loaded events, aggregated from the engine's media source. */
@RunWith(RobolectricTestRunner::class)
class SourceLoadingTest {
    /**
     * Two 4 s segments and an end tag make an 8 s VOD playlist, the duration the first test
     * expects.
     */
    private val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
        "#EXTINF:4.0,\ns0.ts\n#EXTINF:4.0,\ns1.ts\n#EXT-X-ENDLIST\n"

    @Test
    fun loadingASourceGoesFromLoadingToLoadedAndBackToUnloaded() = LocalHlsPlayer { path, _ ->
        if (path.endsWith(".m3u8")) playlist else "segment"
    }.use { harness ->
        val source = Source.create(SourceConfig("${harness.baseUrl}/vod.m3u8", SourceType.Hls))
        val seen = mutableListOf<String>()
        // The === check expects the event to carry the same Source instance that was passed to
        // load.
        harness.player.on(SourceEvent.Load::class) { seen += "Load ${it.source === source} ${source.loadingState}" }
        harness.player.on(SourceEvent.Loaded::class) { seen += "Loaded ${it.source === source} ${source.loadingState}" }
        harness.player.on(SourceEvent.Unloaded::class) { seen += "Unloaded" }

        harness.player.load(source)
        // Loading must finish within these 2000 ms, leaving exactly one Load and one Loaded, with
        // Loading and Loaded read inside each.
        harness.advance(2000)
        assertEquals(listOf("Load true Loading", "Loaded true Loaded"), seen)
        assertEquals(8.0, harness.player.duration, 0.0)

        harness.player.unload()
        harness.advance(300)
        assertEquals("Unloaded", seen.last())
        assertEquals(LoadingState.Unloaded, source.loadingState)
    }

    @Test
    fun aSeekIsAnnouncedMovesThePlayheadAndIsCompleted() = LocalHlsPlayer { path, _ ->
        if (path.endsWith(".m3u8")) playlist else "segment"
    }.use { harness ->
        val seen = mutableListOf<String>()
        harness.player.on(PlayerEvent.Seek::class) { seen += "Seek ${it.from.time} -> ${it.to.time}" }
        harness.player.on(PlayerEvent.Seeked::class) { seen += "Seeked ${harness.player.currentTime}" }
        harness.player.load(Source.create(SourceConfig("${harness.baseUrl}/vod.m3u8", SourceType.Hls)))
        harness.advance(2000)

        // Seeking from 0 to 5 s lands inside the second 4 s segment; Seek reports both ends and
        // Seeked reads the playhead already at 5.0.
        harness.player.seek(5.0)
        harness.advance(300)
        assertEquals(listOf("Seek 0.0 -> 5.0", "Seeked 5.0"), seen)
    }

    @Test
    fun aProgressiveSourceIsLoadedOnceItsDurationIsReadAndStaysLoadedToItsEnd() {
        // The server holds a single progressive file, and the test expects the 7300 given to mp4
        // back as a 7.3 s duration.
        val server = MediaServer(mapOf("/movie.mp4" to mp4(7300)))
        val (player) = testPlayer()
        // Only these three event types are recorded, so the expected list also shows that no
        // second Load or Loaded arrives during playback.
        val seen = player.record(SourceEvent.Load::class, SourceEvent.Loaded::class, PlayerEvent.PlaybackFinished::class)
        player.load(SourceConfig("${server.base}/movie.mp4", SourceType.Progressive))
        player.play()
        idleUntil { seen.any { it is PlayerEvent.PlaybackFinished } }
        server.stop()

        assertEquals(listOf("Load", "Loaded", "PlaybackFinished"), seen.map { it.javaClass.simpleName })
        // Reaching the end leaves the source Loaded rather than Unloaded.
        assertEquals(LoadingState.Loaded, player.source!!.loadingState)
        assertEquals(7.3, player.duration, 0.0)
    }

    @Test
    fun aProgressiveSourceThatCannotBeLoadedEndsInASourceError() {
        // With no entries every request misses, and the failed load must surface as exactly one
        // source error with the General code.
        val server = MediaServer(emptyMap())
        val (player) = testPlayer()
        val errors = player.record(SourceEvent.Error::class)
        player.load(SourceConfig("${server.base}/missing.mp4", SourceType.Progressive))
        idleUntil { errors.isNotEmpty() }
        server.stop()

        assertEquals(SourceErrorCode.General, (errors.single() as SourceEvent.Error).code)
    }

    @Test
    fun aDashManifestThatCannotBeReachedIsAskedForAgainEverySecondWithoutAnError() {
        // The server is stopped before use, so its base address answers no request.
        val server = MediaServer(emptyMap()).apply { stop() }
        val requests = AtomicInteger()
        val (player) = testPlayer(PlayerConfig().apply {
            networkConfig = NetworkConfig().apply {
                // Counts every request the player makes and passes it on unchanged.
                preprocessHttpRequestCallback = PreprocessHttpRequestCallback { _, request ->
                    requests.incrementAndGet()
                    CompletableFuture.completedFuture(request)
                }
            }
        })
        val errors = player.record(SourceEvent.Error::class, PlayerEvent.Error::class)
        val start = SystemClock.uptimeMillis()
        player.load(SourceConfig("${server.base}/match.mpd", SourceType.Dash))
        // Four requests are one at load plus three retries; a second apart, they take at least
        // 3000 ms, which the last assertion checks.
        idleUntil { requests.get() == 4 }

        // No source or player error may appear while the retries run.
        assertEquals(emptyList<Any>(), errors)
        assertTrue(SystemClock.uptimeMillis() - start >= 3000)
    }
}
