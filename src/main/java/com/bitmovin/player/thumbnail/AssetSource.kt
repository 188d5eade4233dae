/*
 * Reads a thumbnail file fully into memory on the IO dispatcher and reports the outcome as a
 * ThumbnailLoaderResult. The URI form picks the source: an HTTP(S) connection, the AssetManager,
 * or a FileInputStream. Read errors, unrecognised URIs and cancellation become a Failure carrying
 * a ThumbnailLoadingFailed warning instead of propagating.
 */
package com.bitmovin.player.thumbnail

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.toUrl
import com.google.android.exoplayer2.util.Util
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * Loads thumbnail data from a network URL, an Android asset or a local file.
 */
internal class AssetSource @Inject constructor(
    private val asset: AssetManager,
    private val scopeProvider: ScopeProvider
) : ThumbnailUriLoader {

    override suspend fun loadThumbnailResult(uri: String): ThumbnailLoaderResult =
        withContext(scopeProvider.dispatchers.io) {
            // An empty URI fails at once, before any branch is tried and without logging.
            if (uri.isEmpty()) {
                return@withContext ThumbnailLoaderResult.Failure(
                    SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "Could not load thumbnail track")
                )
            }

            try {
                // Order matters: an asset URL also has the file scheme, so it must be tested
                // before the local-file check.
                val inputStream = when {
                    URLUtil.isNetworkUrl(uri) -> {
                        runEnsuringActive {
                            uri.toUrl().openConnection().apply {
                                // Only the connect timeout is set, to 10 000 ms; reading keeps the
                                // connection's default timeout.
                                connectTimeout = 10_000
                            }.inputStream
                        }
                    }
                    URLUtil.isAssetUrl(uri) -> {
                        runEnsuringActive { asset.open(uri.removePrefix("file:///android_asset/")) }
                    }
                    Util.isLocalFileUri(Uri.parse(uri)) -> {
                        // Only a file: URI is decoded to its path; a bare path is used as it is.
                        val path = Uri.parse(uri).takeIf { it.scheme == "file" }?.path ?: uri
                        runEnsuringActive { FileInputStream(path) }
                    }
                    else -> {
                        // Throwing IOException sends unknown schemes through the same catch, log
                        // and Failure as read errors.
                        throw IOException("Unable to categorize uri scheme")
                    }
                }
                // use closes the stream even when readBytes throws, and the IOException still
                // reaches the catch below.
                val bytes = inputStream.use { it.readBytes() }
                ThumbnailLoaderResult.Success(bytes)
            } catch (ex: IOException) {
                logger.warn("Could not load thumbnail track", ex)
                ThumbnailLoaderResult.Failure(
                    SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "Could not load thumbnail track")
                )
            } catch (ex: CancellationException) {
                // Cancellation is logged at debug level and returned as a Failure with its own
                // message rather than rethrown.
                logger.debug("Thumbnails download has been cancelled", ex)
                ThumbnailLoaderResult.Failure(
                    SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "Thumbnails download has been cancelled")
                )
            }
        }
}
