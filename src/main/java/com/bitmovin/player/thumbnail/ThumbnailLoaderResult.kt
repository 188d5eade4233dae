/*
 * Models the outcome of loading one thumbnail resource. Success carries raw bytes, which are
 * compared and hashed by content because array equality is by identity, and Failure carries a
 * source warning.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.SourceEvent

internal sealed class ThumbnailLoaderResult {
    data class Success(val data: ByteArray) : ThumbnailLoaderResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Success

            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int = data.contentHashCode()
    }

    data class Failure(val data: SourceEvent.Warning) : ThumbnailLoaderResult()
}
