/*
 * Builds progressive media sources whose periods read through a request-typed data source and
 * retry connection failures. Factory2 turns a MediaItem into a NetworkProgressiveMediaSource,
 * adding its own cache key and tag only where the item has none. createPeriod then builds a
 * RetryingProgressiveMediaPeriod for that item and registers this source as the period's listener.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.allocation.NetworkDataSourceFactory
import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

class NetworkProgressiveMediaSource(
    mediaItem: MediaItem,
    dataSourceFactory: DataSource.Factory,
    progressiveMediaExtractorFactory: ProgressiveMediaExtractor.Factory,
    drmSessionManager: DrmSessionManager,
    loadableLoadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes: Int
) : ProgressiveMediaSource(
    mediaItem,
    dataSourceFactory,
    progressiveMediaExtractorFactory,
    drmSessionManager,
    loadableLoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes
) {

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long
    ): MediaPeriod {
        val dataSource: DataSource

        val factory = dataSourceFactory;
        // A NetworkDataSourceFactory can mark the data source's requests as progressive media; any
        // other factory yields a plain data source.
        dataSource = if (factory is NetworkDataSourceFactory) {
            factory.createTypedDataSource(HttpRequestType.MediaProgressive);
        } else {
            dataSourceFactory.createDataSource();
        }

        transferListener?.let { transferListener ->
            dataSource.addTransferListener(transferListener)
        }
        // Both localConfiguration and playerId are asserted non-null here, so calling this for an
        // item without local configuration, or before the source has a player id, throws
        // NullPointerException.
        val uri = localConfiguration!!.uri

        return RetryingProgressiveMediaPeriod(
            uri,
            dataSource,
            progressiveMediaExtractorFactory.createProgressiveMediaExtractor(playerId!!),
            drmSessionManager,
            createDrmEventDispatcher(id),
            loadableLoadErrorHandlingPolicy,
            createEventDispatcher(id),
            this,
            allocator,
            localConfiguration!!.customCacheKey,
            continueLoadingCheckIntervalBytes
        )
    }

    class Factory2(dataSourceFactory: DataSource.Factory) : ProgressiveMediaSource.Factory(dataSourceFactory) {

        override fun createMediaSource(mediaItem: MediaItem): ProgressiveMediaSource {
            // Throws NullPointerException for a MediaItem without local configuration.
            val localConfiguration: MediaItem.LocalConfiguration = mediaItem.localConfiguration!!
            val buildUpon: MediaItem.Builder = mediaItem.buildUpon()
            // A factory-level value is applied only when the item has none: an item with cache key
            // a keeps a even if the factory's key is b, while an item with no key takes b.
            var customCacheKeyToSet: String? = customCacheKey
            if (localConfiguration.customCacheKey != null) {
                customCacheKeyToSet = null
            }
            if (customCacheKeyToSet != null) {
                buildUpon.setCustomCacheKey(customCacheKeyToSet)
            }
            // The tag follows the same rule: the factory's tag only fills in a missing item tag.
            var tagToSet: Any? = tag
            if (localConfiguration.tag != null) {
                tagToSet = null
            }
            if (tagToSet != null) {
                buildUpon.setTag(tagToSet)
            }
            // The DRM manager is looked up with the item as passed in, not with the rebuilt one.
            return NetworkProgressiveMediaSource(
                buildUpon.build(),
                dataSourceFactory,
                progressiveMediaExtractorFactory,
                drmSessionManagerProvider[mediaItem],
                loadErrorHandlingPolicy,
                continueLoadingCheckIntervalBytes
            )
        }
    }

}
