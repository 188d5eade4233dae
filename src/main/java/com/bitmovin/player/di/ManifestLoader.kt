/*
 * Turns a DataSourceFactoryHolder into a format-specific media source factory for HLS,
 * SmoothStreaming, DASH or progressive content, applying player config while it builds. HLS, DASH
 * and progressive media load through the holder's data factory. HLS also loads its master and
 * variant playlists through the holder's manifest and variant factories, using a
 * RetryingPlaylistTracker. The HLS, SmoothStreaming and DASH factories share the injected loader
 * factory. DASH also gets the shared base URL exclusion list and, for low latency, the injected
 * UTC timestamp provider. Config is read on each call, so changes apply to the next factory built.
 */
package com.bitmovin.player.di

import com.bitmovin.player.dash.BitmovinDashChunkSource
import com.bitmovin.player.dash.CustomDashMediaSource.UtcTimestampProvider
import com.bitmovin.player.dash2.BitmovinDashManifestParser
import com.bitmovin.player.hls.NetworkRequestDataSourceFactory
import com.bitmovin.player.hls.PlayerHlsMediaSource
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.playlist.RetryingPlaylistTracker
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source2.ConfiguredLoaderFactory
import com.bitmovin.player.source2.NetworkProgressiveMediaSource
import com.bitmovin.player.di.singletons.secondsToLong
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import javax.inject.Inject

internal class ManifestLoader @Inject constructor(
    private val configService: ConfigService,
    private val dashTimeDelegate: UtcTimestampProvider,
    private val loaderFactory: ConfiguredLoaderFactory,
    private val baseUrlExclusionList: BaseUrlExclusionList,
) : SegmentTracker {
        /**
         * Chunkless preparation is turned off. The playlist tracker factory ignores the data
         * source factory that HLS passes in and uses the holder's manifest and variant factories
         * instead.
         */
        override fun createHlsFactory(factoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory {
            val hlsMediaSourceFactory = PlayerHlsMediaSource.Factory2(
                NetworkRequestDataSourceFactory(factoryHolder.dataDataSourceFactory)
            )
                .setExtractorFactory(
                    createFiletypeFallback(configService.playerConfig.tweaksConfig.useFiletypeExtractorFallbackForHls)
                )
                .setAllowChunklessPreparation(false)
                .setCompositeSequenceableLoaderFactory(loaderFactory)
                .setPlaylistTrackerFactory { hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory ->
                    this.createPlaylistTracker(factoryHolder, hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory)
                }

            return hlsMediaSourceFactory
        }

        override fun createSsFactory(factoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory {
            return createTextSourceFactory(factoryHolder)
                .setCompositeSequenceableLoaderFactory(loaderFactory).apply {
                    // check if live presentation delay is defined, as 0 is defined as valid value
                    val fetchDelay = configService.playerConfig.liveConfig.liveEdgeOffset
                    // A negative offset leaves the factory's own default delay in place. Zero or
                    // more is converted with secondsToMillis and applied.
                    if (fetchDelay >= 0) {
                        setLivePresentationDelayMs(HandlerUtils.secondsToMillis(fetchDelay))
                    }
                }
        }

        override fun createDashFactory(factoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory {
            // A null or negative interval becomes null here, so one of the fallbacks below
            // applies. Otherwise the value is converted by secondsToLong and narrowed to Int.
            val manifestUpdatePeriodMs = configService.playerConfig.tweaksConfig.localDynamicDashWindowUpdateInterval
                ?.takeIf { it >= 0.0 }
                ?.secondsToLong()
                ?.toInt()

            return createChunkSourceFactory(
                factoryHolder,
                BitmovinDashChunkSource.DashChunkSourceFactory(factoryHolder.dataDataSourceFactory)
            ).apply {
                // With a low-latency config, default start position adjustment is disabled, the
                // manifest interval falls back to 100, and UTC time comes from the injected
                // provider. Without one, the fallback interval is 5000.
                if (configService.playerConfig.liveConfig.lowLatencyConfig != null) {
                    setAdjustDefaultStartPosition(false)
                    setNotifyManifestIntervalMs(manifestUpdatePeriodMs ?: 100)
                    setUtcProvider(dashTimeDelegate)
                } else {
                    setNotifyManifestIntervalMs(manifestUpdatePeriodMs ?: 5000)
                }
                // Set the parser
                setManifestParser(
                    BitmovinDashManifestParser()
                )
                // Every DASH factory built by this instance shares the same loader factory and
                // base URL exclusion list.
                setCompositeSequenceableLoaderFactory(loaderFactory)
                setBaseUrlExclusionList(baseUrlExclusionList)
            }
        }

        /**
         * Progressive content has no manifest, so only the data factory is used.
         */
        override fun createSourceFactory(factoryHolder: DataSourceFactoryHolder): NetworkProgressiveMediaSource.Factory2 {
            return NetworkProgressiveMediaSource.Factory2(factoryHolder.dataDataSourceFactory)
        }

        private fun createPlaylistTracker(
            factoryHolder: DataSourceFactoryHolder,
            hlsDataSourceFactory: HlsDataSourceFactory,
            loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
            playlistParserFactory:
            HlsPlaylistParserFactory
        ): HlsPlaylistTracker {
            //Setup used data sources for manifest and variants separately with download callback
            val hlsManifestDataSourceFactory = DefaultHlsDataSourceFactory(factoryHolder.manifestDataSourceFactory)
            // The non-null assertion holds only for holders built for HLS sources. ContentCache
            // sets the variant factory only for SourceType.Hls, and this tracker is reached only
            // through createHlsFactory.
            val hlsVariantDataSourceFactory = DefaultHlsDataSourceFactory(factoryHolder.variantDataSourceFactory!!)
            return RetryingPlaylistTracker(
                hlsManifestDataSourceFactory,
                hlsVariantDataSourceFactory,
                loadErrorHandlingPolicy,
                playlistParserFactory
            )
        }
    }
