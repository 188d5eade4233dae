package com.bitmovin.player.di

import com.bitmovin.player.source2.NetworkProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

/**
 * Creates the [MediaSource] factories for the supported streaming formats.
 */
internal interface SegmentTracker {
    /**
     * Creates an HLS [MediaSource] factory.
     *
     * @param factoryHolder The [DataSourceFactoryHolder] containing the [DataSource] factories.
     * @return The HLS [MediaSource] factory.
     */
    fun createHlsFactory(factoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory

    /**
     * Creates a Smooth Streaming [MediaSource] factory.
     *
     * @param factoryHolder The [DataSourceFactoryHolder] containing the [DataSource] factories.
     * @return The Smooth Streaming [MediaSource] factory.
     */
    fun createSsFactory(factoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory

    /**
     * Creates a DASH [MediaSource] factory.
     *
     * @param factoryHolder The [DataSourceFactoryHolder] containing the [DataSource] factories.
     * @return The DASH [MediaSource] factory.
     */
    fun createDashFactory(factoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory

    /**
     * Creates a progressive [MediaSource] factory.
     *
     * @param factoryHolder The [DataSourceFactoryHolder] containing the [DataSource] factories.
     * @return The progressive [MediaSource] factory.
     */
    fun createSourceFactory(factoryHolder: DataSourceFactoryHolder): NetworkProgressiveMediaSource.Factory2
}
