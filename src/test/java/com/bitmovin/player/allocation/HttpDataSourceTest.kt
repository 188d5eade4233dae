/*
 * Checks how the manifest data source that ContentCache builds for a source talks to an in-process
 * HTTP server on a free localhost port. Every request passes the preprocess-request callback,
 * which sets an X-Token header, and every response body passes the preprocess-response callback,
 * which appends a line. The server logs each path with the header it received, redirects /a.m3u8
 * through /b.m3u8 to /c.m3u8, and sends /long.m3u8 chunked with no length. readText opens a data
 * source, drains it and closes it, so each check compares a whole body and the request log. The
 * last two tests use a bare HttpSourceFactory data source.
 */
package com.bitmovin.player.allocation

import android.net.Uri
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.ContentCache
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.ThumbnailBuilder
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A source's manifest requests through the data sources ContentCache builds for it, against a local server. */
@RunWith(RobolectricTestRunner::class)
class HttpDataSourceTest {
    /**
     * Entries are "path header", appended on the server's handler thread, hence the synchronized
     * append; readers look at it only after the data source call has returned.
     */
    private val requests = mutableListOf<String>()
    /**
     * Port 0 lets the OS choose a free port, which base reads back; backlog 0 takes the system
     * default; the "/" context receives every path.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            synchronized(requests) { requests += "$path ${exchange.requestHeaders.getFirst("X-Token")}" }
            // A non-null value means a 302 to that path: /a.m3u8 goes to /b.m3u8, which goes to
            // /c.m3u8; any other path gets a body.
            val next = mapOf("/a.m3u8" to "/b.m3u8", "/b.m3u8" to "/c.m3u8")[path]
            // The long playlist comes without a length, in chunks.
            val long = path == "/long.m3u8"
            // The long body is 7 + 400 × 11 = 4407 bytes, well past 2048; every other path gets
            // the 7-byte #EXTM3U.
            val body = (if (long) "#EXTM3U" + "\n#EXT-X-GAP".repeat(400) else "#EXTM3U").toByteArray()
            if (next != null) exchange.responseHeaders.add("Location", next)
            // For HttpExchange, length -1 sends no body (the 302s), 0 switches to chunked encoding
            // (the long playlist), and a positive value is a fixed Content-Length.
            exchange.sendResponseHeaders(if (next != null) 302 else 200, if (next != null) -1 else if (long) 0 else body.size.toLong())
            // Closing the body stream ends the exchange in every case; redirects write nothing
            // into it.
            exchange.responseBody.use { if (next == null) it.write(body) }
        }
        // Starting in the initializer gives each test instance a running server; stop() in @After
        // shuts it down with no delay.
        start()
    }
    private val base = "http://localhost:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /**
     * Opens uri, reads 4 bytes at a time until read returns a negative count (end of input), then
     * closes. The tiny buffer forces many reads, so the body must come through intact across read
     * boundaries.
     */
    private fun DataSource.readText(uri: String): String {
        open(DataSpec(Uri.parse(uri)))
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(4)
        while (true) {
            val n = read(buffer, 0, buffer.size)
            if (n < 0) break
            out.write(buffer, 0, n)
        }
        close()
        return out.toString()
    }

    @Test
    fun manifestRequestsCarryPreprocessedHeadersFollowAndRememberRedirects() {
        // Records the request type passed to each preprocess-request call.
        val types = mutableListOf<HttpRequestType>()
        val config = PlayerConfig().apply {
            networkConfig = NetworkConfig().apply {
                // Replaces the headers of every request with X-Token alone and keeps url, body and
                // method, so the server log shows whether the header arrived.
                preprocessHttpRequestCallback = PreprocessHttpRequestCallback { type, request ->
                    types += type
                    CompletableFuture.completedFuture(HttpRequest(request.url, mapOf("X-Token" to "secret"), request.body, request.method))
                }
                // Appends "\n#DONE" (6 bytes) to every body: the 7-byte #EXTM3U comes back as 13
                // bytes.
                preprocessHttpResponseCallback = PreprocessHttpResponseCallback { _, response ->
                    CompletableFuture.completedFuture(HttpResponse(response.request, response.url, response.status, response.headers, response.body + "\n#DONE".toByteArray()))
                }
            }
        }
        val context = RuntimeEnvironment.getApplication()
        val source = Source.create(SourceConfig("$base/a.m3u8", SourceType.Hls)) as InternalSource
        val finished = mutableListOf<SourceEvent.DownloadFinished>()
        // Collects each DownloadFinished event the source emits; exactly one is expected for the
        // redirected read.
        source.on(SourceEvent.DownloadFinished::class) { finished += it }
        // In this setup, the player config reaches ContentCache only through the ThumbnailBuilder
        // argument; only the manifest factory is exercised.
        val dataSource = ContentCache(context, ThumbnailBuilder(context, config), BandwidthMeter()).create(source)
            .manifestDataSourceFactory.createDataSource()

        // The body of /c.m3u8 plus the appended line shows the response callback ran on the final
        // response, after both redirects.
        assertEquals("#EXTM3U\n#DONE", dataSource.readText("$base/a.m3u8"))
        // All three hops carry the header, so it sticks to the redirected requests as well as the
        // first.
        assertEquals(listOf("/a.m3u8 secret", "/b.m3u8 secret", "/c.m3u8 secret"), requests)
        // The request callback ran only once, typed as an HLS master manifest, even though three
        // requests went out.
        assertEquals(listOf(HttpRequestType.ManifestHlsMaster), types)
        val download = finished.single()
        // The URL stays the one asked for and the last redirect target is /c.m3u8; status 200 is
        // that of the last hop, and the size of 13 counts the 6 bytes the response callback
        // appended.
        assertEquals(listOf(HttpRequestType.ManifestHlsMaster, "$base/a.m3u8", "$base/c.m3u8", 200, 13L, true),
            listOf(download.downloadType, download.url, download.lastRedirectLocation, download.httpStatus, download.size, download.isSuccess))

        // A later request for the same URI goes straight to where it was redirected.
        requests.clear()
        dataSource.readText("$base/a.m3u8")
        // One entry only: the a-to-c redirect from the first read is remembered, and the
        // intermediate /b.m3u8 is skipped.
        assertEquals(listOf("/c.m3u8 secret"), requests)

        // A body of unknown length is read whole, past its first 2048 bytes.
        assertEquals("#EXTM3U" + "\n#EXT-X-GAP".repeat(400) + "\n#DONE", dataSource.readText("$base/long.m3u8"))
    }

    @Test
    fun aDataSourceThatLeavesRedirectsToItsConnectionReportsTheResponseStatus() {
        // /c.m3u8 is not redirected, so the 200 read after open is the status of that response.
        val dataSource = HttpSourceFactory("test", null).createDataSource()
        dataSource.open(DataSpec(Uri.parse("$base/c.m3u8")))
        assertEquals(200, dataSource.responseCode)
        dataSource.close()
    }

    @Test
    fun aProtocolRelativeUriIsAskedForOverHttpsOnly() {
        val dataSource = HttpSourceFactory("test", null).createDataSource()
        assertThrows(HttpDataSource.HttpDataSourceException::class.java) {
            // open fails with HttpDataSourceException because the scheme-less URI is tried over
            // https against a port that speaks only plain http.
            dataSource.open(DataSpec(Uri.parse("//localhost:${server.address.port}/c.m3u8")))
        }
        // The server speaks plain http only, so no request reached it.
        assertEquals(emptyList<String>(), requests)
    }
}
