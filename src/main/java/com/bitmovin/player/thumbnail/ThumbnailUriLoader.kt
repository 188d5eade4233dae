/*
 * Declares one suspending call that loads a URI into a ThumbnailLoaderResult.
 */
package com.bitmovin.player.thumbnail

internal fun interface ThumbnailUriLoader {
    suspend fun loadThumbnailResult(uri: String): ThumbnailLoaderResult
}
