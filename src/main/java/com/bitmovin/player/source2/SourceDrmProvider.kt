/*
 * Supplies the DRM session manager for the single source named by sourceId, and ignores the media
 * item passed to get. When the clear-source tweak is on and this source has no DRM config, it
 * reuses the session manager from the provider of the source just before this one in the store's
 * source list. If the tweak is off, or there is no predecessor, or the predecessor yields no
 * manager, it falls back to DrmSessionManagerProvider2. The predecessor is looked up only when the
 * condition holds.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.drm3.DrmSessionManagerProvider2
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import javax.inject.Inject

internal class SourceDrmProvider @Inject constructor(
    private val sourceId: String,
    private val playerConfig: PlayerConfig,
    private val playbackSessionStore: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val drmSessionManagerProvider: DrmSessionManagerProvider2,
) : CustomDrmSessionManagerProvider {

    override fun get(mediaItem: MediaItem): DrmSessionManager {
        return getDrmSessionManager()
    }

    override fun getDrmSessionManager() =
        sourceProvider.getSourceById(sourceId).let {
            selectDrmSessionManager(it) {
                val activeSourceIds = playbackSessionStore.state.sourceIds.value

                // Pairs neighbouring ids to find the one just before this source. For ids [a, b,
                // c] and sourceId c this gives b. For the first source, or one not in the list, it
                // gives null.
                val sourceIdBeforeCurrent = activeSourceIds.zipWithNext { cur, next ->
                    if (next == sourceId) cur else null
                }.firstOrNull { it != null }

                if (sourceIdBeforeCurrent != null) {
                    val sourceBeforeCurrent = sourceProvider.getSourceById(sourceIdBeforeCurrent)
                    sourceBeforeCurrent.drmSessionManagerProvider?.getDrmSessionManager()
                } else {
                    null
                }
            }
        }

    private fun selectDrmSessionManager(
        source: InternalSource,
        previousDrmSessionManager: () -> DrmSessionManager?,
    ) = previousDrmSessionManager.takeIf {
        // Reuse the previous DRM session manager if using the DRM session for clear sources is enabled
        // and the current source is a clear source
        playerConfig.tweaksConfig.useDrmSessionForClearSources
            && source.config.drmConfig == null
    }?.invoke() ?: drmSessionManagerProvider.getDrmSessionManager(source)
}
