/*
 * AsyncTask that decodes a bitmap on a background thread from a network URL or an asset path. It
 * yields null when the path is missing or loading fails.
 */
package com.bitmovin.player.image

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.webkit.URLUtil
import java.net.URL

internal abstract class BitmapLoadTask(private val asset: AssetManager) :
    AsyncTask<String, Void, Bitmap>() {

    override fun doInBackground(vararg strings: String?): Bitmap? {
        // Only the first argument is read; a null first argument gives a null bitmap at once.
        if (strings[0] == null) {
            return null
        }
        try {
            // Network URLs are fetched through URLConnection; any other string, such as
            // icons/logo.png, is opened from the app's assets.
            return BitmapFactory.decodeStream(if (URLUtil.isNetworkUrl(strings[0])) {
                URL(strings[0]).openConnection().inputStream
            } else {
                asset.open(strings[0]!!)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
