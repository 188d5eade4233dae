/*
 * Builds the three network factories used to load one source: one for the entry manifest, one for
 * HLS variant playlists and one for media data. Each starts from a single shared HTTP factory and
 * is configured with the player's network settings and a request type. It is then paired with a
 * download listener built from the source's metadata manager, and finally wrapped with the context
 * and the bandwidth meter. The assembled DataSourceFactoryHolder goes through applySourceCache,
 * which may replace its factories with cache-backed ones before it is returned.
 */
package com.bitmovin.player.di

import android.content.Context
import com.bitmovin.player.R
import com.bitmovin.player.allocation.BandwidthMeter
import com.bitmovin.player.allocation.ConfiguredHttpDataSourceFactory
import com.bitmovin.player.allocation.ContextDataSourceFactory
import com.bitmovin.player.allocation.HttpSourceFactory
import com.bitmovin.player.allocation.MetricsHttpDataSourceFactory
import com.bitmovin.player.allocation.TrackingHttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.InternalSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import javax.inject.Inject

internal class ContentCache @Inject constructor(
    private val context: Context,
    private val configService: ConfigService,
    private val bandwidthMeter: BandwidthMeter,
): EventPublisher {
    override fun create(source: InternalSource): DataSourceFactoryHolder {
        val playerConfig = configService.playerConfig

        // This runs on every create call, so the meter's estimate and weight limit are set again
        // from the current player config each time a source is built.
        bandwidthMeter.configureBandwidthMeter(playerConfig)

        // The user agent is built by ExoPlayer's Util from the app name
        val defaultUserAgent = Util.getUserAgent(context, context.getString(R.string.app_name))

        // Factory to create
        // 1. HLS Master Manifest & DASH for Request & Download tracking
        // 2. HLS Variant Manifest for Request & Download tracking
        // 3. Progressive data sources for Request & Download tracking
        val underlyingFactory = HttpSourceFactory(
            defaultUserAgent,
            bandwidthMeter,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            true
        )

        // Create manifest source with metric tracking callback
        val customizableDataSourceFactory = ConfiguredHttpDataSourceFactory(
            source.config.getHttpRequestType(),
            underlyingFactory,
            playerConfig.networkConfig
        )

        // The manifest factory tags its requests with the type derived from the source type, for
        // example ManifestDash for a DASH source. The data factory below always uses Unknown.
        val manifestSource = ContextDataSourceFactory(
            context,
            bandwidthMeter,
            createRequestDataSource(
                metricCallback = createDownloadListener(source.metadataManager),
                customizableDataSourceFactory = customizableDataSourceFactory,
                httpRequestType = source.config.getHttpRequestType(),
            )
        )

        val dataSourceFactory = ConfiguredHttpDataSourceFactory(
            HttpRequestType.Unknown,
            underlyingFactory,
            playerConfig.networkConfig
        )
        // Create data source with download event listener
        val dataSourceObject = ContextDataSourceFactory(
            context,
            bandwidthMeter,
            createRequestDataSource(
                metricCallback = createDownloadListener(source.metadataManager),
                customizableDataSourceFactory = dataSourceFactory,
                httpRequestType = HttpRequestType.Unknown
            )
        )

        // HLS sources get an additional factory for variant playlists
        val dataSourceVariantObject = when (source.config.type) {
            // Only HLS has separate variant playlists, so other source types leave the variant
            // slot null. ManifestLoader relies on this slot being set whenever it builds an HLS
            // playlist tracker.
            SourceType.Hls -> {
                val dataSourceFactoryVariant = ConfiguredHttpDataSourceFactory(
                    HttpRequestType.ManifestHlsVariant,
                    underlyingFactory,
                    playerConfig.networkConfig
                )

                ContextDataSourceFactory(
                    context,
                    bandwidthMeter,
                    createRequestDataSource(
                        metricCallback = createDownloadListener(source.metadataManager),
                        customizableDataSourceFactory = dataSourceFactoryVariant,
                        // Use HLS Variant request type to indicate that the following request downloads a HLS variant manifest
                        httpRequestType = HttpRequestType.ManifestHlsVariant,
                    )
                )
            }
            else -> {
                null
            }
        }

        // apply cache
        val externalCache = playerConfig.tweaksConfig.exoPlayerCache
        // The holder is built before caching because applySourceCache swaps its fields in place
        // rather than returning a new holder.
        val holder = DataSourceFactoryHolder(
            manifestDataSourceFactory = manifestSource,
            variantDataSourceFactory = dataSourceVariantObject,
            dataDataSourceFactory = dataSourceObject
        )
        holder.applySourceCache(source.config, externalCache)
        return holder
    }

    /**
     * Pairs a request type and a listener with a configured HTTP factory in a
     * MetricsHttpDataSourceFactory. create uses this for all three factories, giving each its own
     * listener.
     */
    fun createRequestDataSource(
        httpRequestType: HttpRequestType,
        customizableDataSourceFactory: HttpDataSource.Factory,
        metricCallback: TrackingHttpDataSource.RequestListener,
    ): MetricsHttpDataSourceFactory {
        return MetricsHttpDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback)
    }
}
