/*
 * Prepares the network layer for a source from its configuration. It seeds the bandwidth meter
 * with a starting estimate and a weight limit, and maps a source type to the request type reported
 * for its entry manifest. It also wraps each factory in a DataSourceFactoryHolder in a
 * cache-backed factory. The three internal extensions are thin entry points to private helpers.
 * Caching changes the holder in place, so it must run after the holder already holds its final
 * network factories, as ContentCache does.
 */
package com.bitmovin.player.di

import com.bitmovin.player.allocation.BandwidthMeter
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.download.DataSpecKeyMapper
import com.bitmovin.player.offline2.CacheRegistry
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

internal fun BandwidthMeter.configureBandwidthMeter(config: PlayerConfig) {
    applyBandwidthConfig(this, config)
}

internal fun SourceConfig.getHttpRequestType(): HttpRequestType {
    return toHttpRequestType(this)
}

internal fun DataSourceFactoryHolder.applySourceCache(config: SourceConfig, cache: Cache?) {
    applyCacheForSource(this, config, cache)
}

/**
 * Only the entry request type is chosen here. HLS variant playlists get ManifestHlsVariant from a
 * separate factory in ContentCache, and progressive files have no manifest, so they map to
 * Unknown.
 */
private fun toHttpRequestType(sourceConfig: SourceConfig): HttpRequestType {
    return when (sourceConfig.type) {
        SourceType.Progressive -> HttpRequestType.Unknown
        SourceType.Dash -> HttpRequestType.ManifestDash
        SourceType.Hls -> HttpRequestType.ManifestHlsMaster
        SourceType.Smooth -> HttpRequestType.ManifestSmooth
    }
}

private fun applyBandwidthConfig(
    bandwidthMeter: BandwidthMeter,
    playerConfig: PlayerConfig,
) {
    // A null or negative override falls back to 1000000, but zero is kept: an override of -1 gives
    // 1000000, while an override of 0 gives 0.
    val initialBandwidthEstimate = playerConfig.adaptationConfig.initialBandwidthEstimateOverride
        ?.takeIf { it >= 0 }
        ?: 1000000L

    bandwidthMeter.setBitrateEstimate(initialBandwidthEstimate)

    // Falls back to a weight limit of 2000 unless a positive limit is configured
    val slidingPercentileWeight = playerConfig.tweaksConfig.bandwidthEstimateWeightLimit
    bandwidthMeter.setSlidingPercentileWeight(
        if (slidingPercentileWeight > 0) {
            slidingPercentileWeight
        } else {
            2000
        }
    )
}

// Wraps the given factory into a CacheDataSource.Factory backed by the given cache
private fun createCacheFactory(
    dataSourceFactory: DataSource.Factory,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback?,
    readOnly: Boolean
): CacheDataSource.Factory {
    return CacheDataSource.Factory().apply {
        setCache(cache)
        setUpstreamDataSourceFactory(dataSourceFactory)
        // On a cache hit the bytes are read from local files through FileDataSource; on a miss the
        // request goes to the upstream factory.
        setCacheReadDataSourceFactory(
            FileDataSource.Factory()
        )
        // A read-only factory gets a null write sink, so data fetched upstream is still served but
        // is not stored in the cache.
        if (!readOnly) {
            setCacheWriteDataSinkFactory(
                CacheDataSink.Factory().setCache(cache)
            )
        } else {
            setCacheWriteDataSinkFactory(null)
        }
        // Without a callback, the factory keeps CacheDataSource's default cache key. With one,
        // every request's key comes from the mapper built from that callback.
        resourceIdentifierCallback?.let {
            val mapper = DataSpecKeyMapper.createKeyMapper(it)
            setCacheKeyFactory { requestDataSpec: DataSpec ->
                mapper.invoke(requestDataSpec)
            }
        }
    }
}

private fun setupCacheFactories(
    holder: DataSourceFactoryHolder,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback? = null,
    readOnly: Boolean = false
) {
    // All wrapped factories share one cache and the same key and write settings. The variant
    // factory is wrapped only when it is present, so holders for non-HLS sources keep a null
    // variant.
    holder.manifestDataSourceFactory =
        createCacheFactory(holder.manifestDataSourceFactory, cache, resourceIdentifierCallback, readOnly)
    holder.variantDataSourceFactory =
        holder.variantDataSourceFactory?.let { variantDataSourceFactory ->
            createCacheFactory(variantDataSourceFactory, cache, resourceIdentifierCallback, readOnly)
        }
    holder.dataDataSourceFactory =
        createCacheFactory(holder.dataDataSourceFactory, cache, resourceIdentifierCallback, readOnly)
}

private fun applyCacheForSource(
    holder: DataSourceFactoryHolder,
    sourceConfig: SourceConfig,
    externalCache: Cache?
) {
    // Offline sources read from and write to the cache registered for their own directory, and
    // they may remap cache keys. Any other source uses the player-wide cache read-only. When there
    // is no such cache, the holder is left unchanged.
    when (sourceConfig) {
        is OfflineSourceConfig -> {
            val offlineCache = CacheRegistry.getCache(sourceConfig.cacheDirectory)
            setupCacheFactories(holder, offlineCache, sourceConfig.resourceIdentifierCallback)
        }
        else -> {
            externalCache?.let {
                setupCacheFactories(holder, it, readOnly = true)
            }
        }
    }
}
