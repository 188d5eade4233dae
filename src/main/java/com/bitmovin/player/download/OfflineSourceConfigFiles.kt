/*
 * Exposes the cache directory and the optional track state file of an OfflineSourceConfig as
 * static extension getters.
 */
package com.bitmovin.player.download

import com.bitmovin.player.api.offline.OfflineSourceConfig
import java.io.File

object OfflineSourceConfigFiles {
    @JvmStatic
    fun OfflineSourceConfig.getCacheDirectory(): File {
        return this.cacheDirectory
    }

    @JvmStatic
    fun OfflineSourceConfig.getTrackStateFile(): File? {
        return this.trackStateFile
    }
}
