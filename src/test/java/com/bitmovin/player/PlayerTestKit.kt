/*
 * Runs the player in Robolectric tests against real local HTTP: MediaServer serves bodies built by
 * mediaPlaylist and mp4, and the player from testPlayer fetches them on its own threads while its
 * callbacks are posted to the main looper. The idle and wait functions advance that looper in
 * steps with short real sleeps between them, so the other threads can answer. mediaPlaylist()
 * gives seg0.ts and seg1.ts, 8 s in all.
 */
package com.bitmovin.player

import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.core.DefaultPlayer
import com.bitmovin.player.di2.PlayerComponent5
import com.bitmovin.player.source.LicenseKeyHolder
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Provider
import kotlin.reflect.KClass
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Serves [files] (path to body) on this machine, 404 for any other path, and keeps the paths asked for. */
internal class MediaServer(private val files: Map<String, ByteArray>) {
    /**
     * Paths in arrival order, a concurrent list because the handler appends on the server's thread
     * while the test reads.
     */
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, read back by base; a backlog of 0 means the system
     * default.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            val body = files[exchange.requestURI.path]
            // A length of -1 tells HttpServer there is no body, used for the 404; a 200 declares
            // the exact byte count.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
    val base = "http://localhost:${server.address.port}"

    fun stop() = server.stop(0)
}

/** A VOD media playlist of [segments] 4 s segments. */
internal fun mediaPlaylist(segments: Int = 2) = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n" +
    "#EXT-X-PLAYLIST-TYPE:VOD\n" + (0 until segments).joinToString("") { "#EXTINF:4.0,\nseg$it.ts\n" } +
    "#EXT-X-ENDLIST\n").toByteArray()

/** An MP4 file holding only its movie header ('moov'/'mvhd'), [durationMs] long. */
internal fun mp4(durationMs: Int): ByteArray = ByteArrayOutputStream().also {
    DataOutputStream(it).run {
        writeInt(16); writeBytes("ftypisom"); writeInt(0)
        writeInt(8 + 108); writeBytes("moov")
        // mvhd version 0: zero flags and zero creation and modification times, then a timescale of
        // 1000 units per second, so durationMs is in milliseconds; 4000 gives a 4 s file.
        writeInt(108); writeBytes("mvhd"); writeInt(0); writeLong(0); writeInt(1000); writeInt(durationMs)
        // 28 bytes of mvhd are written so far; 80 zero bytes fill it to the declared 108.
        write(ByteArray(108 - 28))
    }
}.toByteArray()

/**
 * The IMA flavour's player as core/PlayerFactory.kt builds it, with its graph. The licence stand-in refuses
 * after [PlayerConfig.licensingConfig]'s delay, which is longer than any of these tests plays.
 */
internal fun testPlayer(config: PlayerConfig = PlayerConfig()): Pair<DefaultPlayer, PlayerComponent5> {
    // Mutates the config passed in, so a config reused across tests keeps this delay.
    config.licensingConfig.delay = 30_000
    val component = PlayerComponent5.factory().create(RuntimeEnvironment.getApplication(), config,
        LicenseKeyHolder("key")) as PlayerComponent5
    return (component.player as DefaultPlayer).apply { setPlayerComponent(component) } to component
}

/** The object a provider field of the player's graph gives (the graph keeps its providers private). */
@Suppress("UNCHECKED_CAST")
internal fun <T> PlayerComponent5.provided(field: String): T =
    (PlayerComponent5::class.java.getDeclaredField(field).apply { isAccessible = true }.get(this) as Provider<*>)
        .get() as T

/** Runs the main looper in 50 ms steps, letting the loader threads answer, until [condition] holds. */
internal fun idleUntil(condition: () -> Boolean) {
    // 600 steps of 50 ms bound the wait at 30 s of looper time; the condition is checked before
    // each step.
    repeat(600) {
        if (condition()) return
        Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
    throw AssertionError("condition not reached")
}

/**
 * Runs the main looper in 20 ms steps until [condition] holds, for at most 10 s of real time: for work done on other
 * threads (downloads, the licence request), which [idleUntil]'s looper-clock bound does not wait for.
 */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) idleRealtime(50)
    // Checked once more so a condition met on the last pass still passes.
    assertTrue("timed out", condition())
}

/** Runs the main looper in 20 ms steps for [ms] milliseconds of real time. */
internal fun idleRealtime(ms: Long) {
    val end = System.currentTimeMillis() + ms
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Each step advances the looper clock 20 ms but sleeps only 10 ms, so the looper clock can
        // run ahead of real time.
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** Runs the main looper for [ms] milliseconds of its clock. */
internal fun idleFor(ms: Long) = repeat((ms / 50).toInt()) {
    // The step count is ms / 50 rounded down: 120 gives two steps, 100 ms, and anything below 50
    // gives none.
    Thread.sleep(2)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** Every event of [classes] the player emits from now on, in order. */
@Suppress("UNCHECKED_CAST")
internal fun Player.record(vararg classes: KClass<out Event>): List<Event> = CopyOnWriteArrayList<Event>().also { events ->
    classes.forEach { on(it as KClass<Event>) { event -> events += event } }
}
