/*
 * Builds ExoPlayerAdapter objects for dependency injection. The seven providers are stored at
 * construction. Each get call asks every provider for its current value, in constructor-argument
 * order, and hands the results to newInstance, which calls the ExoPlayerAdapter constructor.
 * create is a static shorthand for the constructor, and newInstance lets callers that already hold
 * the seven objects skip the providers. The factory caches nothing, so whether two get calls share
 * a dependency depends only on how each provider is bound.
 */
package com.bitmovin.player.exoplayer;

import android.content.Context;

import com.bitmovin.player.allocation.BandwidthMeter;
import com.bitmovin.player.analytics.AnalyticsCollector;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.store.VolumeStateStore;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExoPlayerAdapterFactory implements Factory<ExoPlayerAdapter> {
  /**
   * Providers are stored unresolved, so no dependency is created until get is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<VolumeStateStore> volumeStateStoreProvider;

  private final Provider<TrackSelector> trackSelectorProvider;

  private final Provider<BufferLoadControl> bufferLoadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  private final Provider<BandwidthMeter> bandwidthMeterProvider;

  private final Provider<ConfigService> configServiceProvider;

  public ExoPlayerAdapterFactory(Provider<Context> contextProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<BandwidthMeter> bandwidthMeterProvider,
      Provider<ConfigService> configServiceProvider) {
    this.contextProvider = contextProvider;
    this.volumeStateStoreProvider = volumeStateStoreProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.bufferLoadControlProvider = bufferLoadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.configServiceProvider = configServiceProvider;
  }

  @Override
  public ExoPlayerAdapter get() {
    // Every call creates a new adapter; a provider that throws ends the call before any later
    // provider is asked.
    return newInstance(contextProvider.get(), volumeStateStoreProvider.get(), trackSelectorProvider.get(), bufferLoadControlProvider.get(), analyticsCollectorProvider.get(), bandwidthMeterProvider.get(), configServiceProvider.get());
  }

  /**
   * Same as calling the constructor; it lets callers obtain a factory through a static method.
   */
  public static ExoPlayerAdapterFactory create(Provider<Context> contextProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<BandwidthMeter> bandwidthMeterProvider,
      Provider<ConfigService> configServiceProvider) {
    return new ExoPlayerAdapterFactory(contextProvider, volumeStateStoreProvider, trackSelectorProvider, bufferLoadControlProvider, analyticsCollectorProvider, bandwidthMeterProvider, configServiceProvider);
  }

  public static ExoPlayerAdapter newInstance(Context context, VolumeStateStore volumeStateStore,
      TrackSelector trackSelector, BufferLoadControl bufferLoadControl,
      AnalyticsCollector analyticsCollector, BandwidthMeter bandwidthMeter,
      ConfigService configService) {
    // No null checks are made; the values go straight to the ExoPlayerAdapter constructor.
    return new ExoPlayerAdapter(context, volumeStateStore, trackSelector, bufferLoadControl, analyticsCollector, bandwidthMeter, configService);
  }
}
