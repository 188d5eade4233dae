/*
 * Builds format-specific factories: an HLS extractor factory, a DASH media source factory and a
 * Smooth Streaming media source factory. The DASH and Smooth Streaming builders read their data
 * source factories from the same DataSourceFactoryHolder at call time, so the holder's factories
 * must already be set when they run.
 */
package com.bitmovin.player.di

import com.bitmovin.player.dash.BitmovinDashChunkSource
import com.bitmovin.player.dash.CustomDashMediaSource
import com.bitmovin.player.hls.CustomHlsExtractorFactory
import com.bitmovin.player.smoothstreaming.SmoothStreamingChunkSourceFactory
import com.bitmovin.player.smoothstreaming.SmoothStreamingMediaSource

internal fun createFiletypeFallback(useFiletypeForFallback: Boolean): CustomHlsExtractorFactory {
    // The first argument is the fixed value 4, and the fallback flag is passed through unchanged.
    return CustomHlsExtractorFactory(
        4,
        useFiletypeForFallback,
    )
}

internal fun createChunkSourceFactory(
    factoryHolder: DataSourceFactoryHolder,
    chunkSourceFactory: BitmovinDashChunkSource.DashChunkSourceFactory,
): CustomDashMediaSource.CustomDashMediaSourceFactory {
    // Chunks come from the given chunk source factory, while the manifest is loaded through the
    // holder's manifest factory.
    return CustomDashMediaSource.CustomDashMediaSourceFactory(chunkSourceFactory, factoryHolder.manifestDataSourceFactory)
}

internal fun createTextSourceFactory(
    factoryHolder: DataSourceFactoryHolder,
): SmoothStreamingMediaSource.Factory {
    // Segments are read through dataDataSourceFactory, wrapped in a
    // SmoothStreamingChunkSourceFactory, while the manifest uses the manifest factory.
    return SmoothStreamingMediaSource.Factory(
        SmoothStreamingChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        factoryHolder.manifestDataSourceFactory,
    )
}
