/*
 * Reads bytes from an ExoPlayer DataSource, flattens multi-valued header maps and narrows Long
 * values to Int. Each internal function delegates to a private one. readAll enlarges its array
 * through growBuffer while reading, whereas readBytes fills a single array of the requested
 * length.
 */
package com.bitmovin.player.allocation

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource

internal fun DataSource.readBytes(length: Int): ByteArray = readExactly(length)

internal fun DataSource.readAll(): ByteArray = readToEnd()

internal fun Map<String, List<String>>.flattenHeaders() = flattenHeaderValues()

internal fun Long.toIntOrDefault(block: () -> Int): Int = convertToInt(block)

/**
 * Grows only when the array is exactly full: a 2048-byte array holding 2048 read bytes becomes a
 * 4096-byte copy that keeps the data.
 */
private fun ByteArray.growBuffer(overallBytesRead: Int) : ByteArray {
    val bufferSize = 2048

    return if (this.size == overallBytesRead) {
        this.copyOf(this.size + bufferSize)
    } else {
        this
    }
}

// 1) DataSource API is not guaranteed to read everything at once.
// 2) A read of 0 bytes is treated like the end of the input.
private fun DataSource.readToEnd(): ByteArray {
    var byteBufferSize = 2048
    var buffer = ByteArray(byteBufferSize)
    var overallBytesRead = 0

    while (true) {
        val lastBytesRead = read(buffer, overallBytesRead, buffer.size - overallBytesRead)

        if (lastBytesRead == C.RESULT_END_OF_INPUT || lastBytesRead == 0) {
            break
        }

        overallBytesRead += lastBytesRead

        buffer = buffer.growBuffer(overallBytesRead)
    }

    // Drops the spare capacity, so 2500 bytes read into a 4096-byte array give a 2500-byte result.
    return buffer.sliceArray(0 until overallBytesRead)
}

private fun DataSource.readExactly(length: Int): ByteArray {
    val buffer = ByteArray(length)
    var overallBytesRead = 0

    while (overallBytesRead < buffer.size) {
        val lastBytesRead = read(buffer, overallBytesRead, buffer.size - overallBytesRead)

        // On an early end of input the full-length array is still returned, with unread positions
        // left as zero bytes.
        if (lastBytesRead == C.RESULT_END_OF_INPUT) {
            break
        }

        overallBytesRead += lastBytesRead
    }

    return buffer
}

private fun Map<String, List<String>>.flattenHeaderValues(): Map<String, String> {
    return this.map {
        it.key to it.value.joinToString(separator = ",")
    }.toMap()
}

private fun Long.convertToInt(block: () -> Int): Int {
    val min = Int.MIN_VALUE.toLong()
    val max = Int.MAX_VALUE.toLong()

    // A value of 3000000000 exceeds Int.MAX_VALUE, so the caller's block supplies the result,
    // while 42 converts directly.
    return when (this) {
        in min..max -> {
            this.toInt()
        }
        else -> {
            block()
        }
    }
}
