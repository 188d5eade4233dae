package com.bitmovin.player.di.singletons

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Loads a bitmap either from a network url or from the assets.
 * Returns null for an empty path or when loading fails.
 */
suspend fun loadBitmap(assetManager: AssetManager, bitmapOrUrl: String): Bitmap? =
    withContext(Dispatchers.IO) {
        // Bails out before any network or asset access if the calling coroutine was already
        // cancelled.
        ensureActive()

        if (bitmapOrUrl.isEmpty()) return@withContext null

        var stream: InputStream? = null
        try {
            // Only http and https urls are fetched over the network; every other path is treated
            // as an asset name.
            if (URLUtil.isNetworkUrl(bitmapOrUrl)) {
                stream = URL(bitmapOrUrl).openConnection().getInputStream()
            } else {
                stream = assetManager.open(bitmapOrUrl)
            }
            // The stream is closed in finally, so decoding must complete before returning.
            return@withContext BitmapFactory.decodeStream(stream)
        } catch (e: Exception) {
            // Any load or decode failure is swallowed and reported as a null bitmap.
            e.printStackTrace()
        } finally {
            stream?.close()
        }
        return@withContext null
    }
