package com.bitmovin.player.thumbnail

import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * File-level logger named after DefaultThumbnailUriLoader.
 */
internal val logger: Logger = LoggerFactory.getLogger(AssetSource::class.java)

/**
 * Throws if this scope is no longer active, otherwise runs [block] and returns its result.
 */
internal fun <R> CoroutineScope.runEnsuringActive(block: () -> R): R {
    // Checking before running stops work already cancelled, but does not interrupt the block once
    // it has started.
    ensureActive()
    return block()
}

/**
 * Reads all remaining bytes of this stream into a ByteArray.
 * @param bufferSize The size of the buffer to use when reading data from the input stream.
 * @return A ByteArray containing the data read from the input stream.
 */
internal fun InputStream.readBytes(bufferSize: Int = 1024): ByteArray =
    ByteArrayOutputStream().use { outputStream ->
        var nReadBytes: Int
        // One buffer is reused; only the first nReadBytes of each read are copied, so a short
        // final read adds no stale bytes.
        val data = ByteArray(bufferSize)
        // read returns -1 at end of stream; a read of 0 bytes loops again.
        while (read(data).also { nReadBytes = it } != -1) {
            outputStream.write(data, 0, nReadBytes)
        }
        outputStream.toByteArray()
    }
