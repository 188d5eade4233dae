/*
 * Stores tracked managers under their reduced DRM config. A put is only valid after a get has
 * found nothing for that config, and releaseAll empties the cache after it releases every kept
 * session.
 */
package com.bitmovin.player.drm3

import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.di.singletons.AndroidVersion.sdkVersion as sdkInt
import com.google.android.exoplayer2.drm.DrmSessionManager
import javax.inject.Inject

/**
 * Holds a [TrackedDrmSessionManager] per [DrmConfigKey], so that sources with equal
 * [DrmConfig]s can access the same [DrmSessionManager].
 */
internal class DrmSessionManagerCache @Inject constructor() {

    private val managers = mutableMapOf<DrmConfigKey, TrackedDrmSessionManager>()

    fun getDrmSessionManager(drmConfig: DrmConfig): DrmSessionManager? = managers[getConfigKey(drmConfig)]

    fun putDrmSessionManager(drmConfig: DrmConfig, drmSessionManager: TrackedDrmSessionManager) {
        // A second put for an equal config throws IllegalStateException and leaves the existing
        // manager in place.
        if (managers[getConfigKey(drmConfig)] != null) {
            error("drm session manager already present for this config.")
        }

        // The manager is prepared before getDrmSessionManager can return it.
        drmSessionManager.prepare()

        managers[getConfigKey(drmConfig)] = drmSessionManager
    }

    fun releaseAll() {
        // Below API 18 nothing is released, and the map is left as it is.
        if (sdkInt < JELLY_BEAN_MR2) {
            return
        }

        managers.values.forEach(TrackedDrmSessionManager::releaseSessions)

        managers.clear()
    }
}
