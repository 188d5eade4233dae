/*
 * Supplies the DRM session manager for a source, based on the source's DRM config.
 * getDrmSessionManager picks the path: a missing config yields the unsupported placeholder, a
 * config that keeps sessions alive gets a tracked manager shared through the cache, and any other
 * config gets a fresh manager on every call. createDrmSessionManager builds the manager itself,
 * choosing a license callback by config type and applying the tweak flags and any offline DRM id.
 * Both methods throw an unsupported-scheme exception below API level Jelly Bean MR2.
 */
package com.bitmovin.player.drm3

import android.content.Context
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import com.bitmovin.player.R
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.di.createDownloadListener
import com.bitmovin.player.di.singletons.AndroidVersion.sdkVersion as sdkInt
import com.bitmovin.player.drm4.ClearKeyCallback
import com.bitmovin.player.drm4.FrameworkDrmProvider
import com.bitmovin.player.media.DrmLicenseHelper.createDrmCallback
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.InternalSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.util.Util
import javax.inject.Inject

internal class DefaultDrmSessionManagerProvider @Inject internal constructor(
    private val drmSessionManagerCache: DrmSessionManagerCache,
    private val context: Context,
    private val configService: ConfigService,
) : DrmSessionManagerProvider2 {

    private fun createDrmSessionManager(source: InternalSource): DefaultDrmSessionManager {
        if (sdkInt < JELLY_BEAN_MR2) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        val drmConfig = source.config.drmConfig

        // Only Widevine and ClearKey configs get a callback; any other config type throws before a
        // manager is built. The Widevine callback uses a user agent built from the app name and
        // reports license downloads to the source's metadata manager.
        val callback: MediaDrmCallback = when (drmConfig) {
            is WidevineConfig -> {
                createDrmCallback(
                    drmConfig,
                    Util.getUserAgent(context, context.getString(R.string.app_name)),
                    createDownloadListener(source.metadataManager),
                    configService.playerConfig.networkConfig,
                )
            }
            is ClearKeyConfig -> ClearKeyCallback(drmConfig)
            else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        // Multi-session mode is always on, and clear-content sessions for video and audio are
        // enabled when either tweak flag is set.
        val drmSessionManagerBuilder = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(drmConfig.uuid, FrameworkDrmProvider(source.deficiencyService, drmConfig))
            .apply {
                val tweaksConfig = configService.playerConfig.tweaksConfig
                if (tweaksConfig.useDrmSessionForClearPeriods || tweaksConfig.useDrmSessionForClearSources) {
                    setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
                }
            }
            .setMultiSession(true)

        val drmSessionManager = drmSessionManagerBuilder.build(callback)

        val sourceConfig = source.config
        // For an offline source with a stored DRM id, the manager is switched to playback mode
        // with that id, so it plays from the stored keys.
        if (sourceConfig is OfflineSourceConfig) {
            sourceConfig.drmId?.let {
                drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, it)
            }
        }

        return drmSessionManager
    }

    override fun getDrmSessionManager(source: InternalSource): DrmSessionManager {
        if (sdkInt < JELLY_BEAN_MR2) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        val drmConfig = source.config.drmConfig

        // A null config makes the when subject null, which falls through to the else branch and
        // returns DRM_UNSUPPORTED.
        return when (drmConfig?.shouldKeepDrmSessionsAlive()) {
            true -> {
                // Configs with the same uuid, license url and keep-alive flag get back the same
                // cached manager, so their sessions are shared across sources.
                val cachedDrmSessionManager = drmSessionManagerCache.getDrmSessionManager(drmConfig)

                if (cachedDrmSessionManager != null) {
                    return cachedDrmSessionManager
                }

                val drmSessionManager = TrackedDrmSessionManager(createDrmSessionManager(source))

                // Putting the manager into the cache also prepares it, and the failed lookup above
                // keeps this put clear of its duplicate-key error.
                drmSessionManagerCache.putDrmSessionManager(drmConfig, drmSessionManager)

                drmSessionManager
            }
            false -> createDrmSessionManager(source)
            else -> DrmSessionManager.DRM_UNSUPPORTED
        }
    }
}
