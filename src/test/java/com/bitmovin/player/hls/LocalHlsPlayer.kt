/*
 * Pairs a test player with an HTTP server on a free port. Tests load URLs under `baseUrl`, move
 * time with `advance` and shut both down through `use`.
 */
package com.bitmovin.player.hls

import android.os.Looper
import com.bitmovin.player.core.DefaultPlayer
import com.bitmovin.player.testPlayer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Test harness: the IMA flavour's player of [testPlayer] (behind the licence check, whose refusal comes after its
 * delay) and a local server answering each path with [respond]'s text.
 */
internal class LocalHlsPlayer(respond: (path: String, request: Int) -> String?) : AutoCloseable {
    /**
     * Shared by all paths and bumped after each call to respond, so the first request gets 0.
     */
    private var requests = 0
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val body = respond(exchange.requestURI.path, requests++)?.toByteArray()
            // A null answer becomes a 404, whose length of -1 means no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
    val baseUrl = "http://localhost:${server.address.port}"
    val player: DefaultPlayer = testPlayer().first

    /** Runs the main looper (and the engine's clock) for [millis], letting the server's threads answer. */
    fun advance(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Looper time is simulated, so a real pause gives the server's threads time to answer. A
        // remainder under 100 ms is dropped.
        Thread.sleep(10)
    }

    override fun close() {
        player.destroy()
        server.stop(0)
    }
}
