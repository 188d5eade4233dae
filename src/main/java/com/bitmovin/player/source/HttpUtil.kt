/*
 * Private helpers for HttpURLConnection, each exposed through an internal extension. They cover
 * writing a UTF-8 request body, reading a whole stream as UTF-8, setting request headers, and
 * testing for a 2xx status.
 */
package com.bitmovin.player.source

import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection

/**
 * Any 2xx counts as success; for example 204 passes, while 301 and 304 do not.
 */
private fun isSuccessCode(code: Int): Boolean = code in 200..299

/**
 * The writer's use block flushes and closes before the outer use closes the output stream, which
 * ends the request body.
 */
private fun writeBodyUtf8(connection: HttpURLConnection, json: String) {
    connection.outputStream.use { outputStream ->
        BufferedWriter(OutputStreamWriter(outputStream, "UTF-8")).use { writer ->
            writer.write(json)
            writer.flush()
        }
    }
}

private fun readStreamText(stream: InputStream): String {
    // Loads the entire stream into memory at once, with no size limit.
    return stream.readBytes().toString(Charsets.UTF_8)
}

private fun applyHeaders(
    connection: HttpURLConnection,
    contentType: PayloadFormat,
    additionalHeaders: Map<String, String>,
) {
    // Content-Type is set after the caller's headers, so it replaces any Content-Type passed in
    // additionalHeaders.
    additionalHeaders.forEach { (key, value) ->
        connection.setRequestProperty(key, value)
    }
    connection.setRequestProperty(
        "Content-Type",
        contentType.value
    )
}

internal fun HttpURLConnection.writeJson(json: String) {
    writeBodyUtf8(this, json)
}

internal fun InputStream.readText(): String {
    return readStreamText(this)
}

internal fun HttpURLConnection.setHeaders(contentType: PayloadFormat, headers: Map<String, String>) {
    applyHeaders(this, contentType, headers)
}

internal val Int.isSuccessfulStatus: Boolean get() = isSuccessCode(this)
