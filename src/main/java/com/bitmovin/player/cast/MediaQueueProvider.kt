/*
 * Closeable cast queue source: an item count plus a suspending, nullable lookup by index.
 */
package com.bitmovin.player.cast

import com.google.android.gms.cast.MediaQueueItem
import java.io.Closeable

internal interface MediaQueueProvider : Closeable {
    fun getItemCount(): Int
    suspend fun getItem(index: Int): MediaQueueItem?
}
