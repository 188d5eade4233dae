/*
 * Builds downloaders that fetch through a cache. WebVTT requests become ThumbnailDownloader
 * instances writing to the content's thumbnail track file, and every other MIME type goes to the
 * default factory. The cache data source factory is built by a top-level function, because it must
 * exist before the superclass constructor runs.
 */
package com.bitmovin.player.downloading

import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.download.DataSpecKeyMapper
import com.bitmovin.player.download.getThumbTrackFile
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.ThumbnailDownloader
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.util.concurrent.Executor

internal class CachingDownloaderFactory(
    private val offlineContent: OfflineContent,
    private val cache: Cache,
    private val upstreamDataSourceFactory: DataSource.Factory,
    executor: Executor,
) : DefaultDownloaderFactory(createCacheDataSourceFactory(offlineContent, cache, upstreamDataSourceFactory), executor) {
    override fun createDownloader(request: DownloadRequest): Downloader {
        return when (request.mimeType) {
            // A WebVTT request is treated as the thumbnail track rather than as media.
            MimeType.TextMimeType.WebVtt.mimeType -> {
                ThumbnailDownloader(request.uri, offlineContent.getThumbTrackFile(), cacheDataSourceFactory)
            }
            else -> {
                super.createDownloader(request)
            }
        }
    }
}

private fun createCacheDataSourceFactory(
    offlineContent: OfflineContent,
    cache: Cache,
    upstreamDataSourceFactory: DataSource.Factory,
) = CacheDataSource.Factory().apply {
    setCache(cache)
    setUpstreamDataSourceFactory(upstreamDataSourceFactory)
    // A resource identifier callback turns on custom cache keys mapped from each DataSpec. Without
    // the callback, the default cache keys stay in place.
    offlineContent.resourceIdentifierCallback?.let {
        val keyMapper = DataSpecKeyMapper.createKeyMapper(it)
        setCacheKeyFactory { dataSpec -> keyMapper(dataSpec) }
    }
}
