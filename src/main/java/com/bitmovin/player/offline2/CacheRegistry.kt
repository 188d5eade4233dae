/*
 * Hands out one SimpleCache per folder, keyed by absolute path: a new cache with no eviction is
 * built while the folder is unlocked, otherwise the instance already registered is returned.
 */
package com.bitmovin.player.offline2

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

internal object CacheRegistry {

    private val caches = hashMapOf<File, SimpleCache>()

    @Synchronized
    fun getCache(file: File): SimpleCache {
        val isCacheFolderLocked = SimpleCache.isCacheFolderLocked(file)
        if (!isCacheFolderLocked) {
            caches[file.absoluteFile] =
                SimpleCache(file, NoOpCacheEvictor())
        }

        return caches[file.absoluteFile]!!
    }
}
