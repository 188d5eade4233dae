package com.bitmovin.player.quality;

import com.bitmovin.player.di.singletons.TimeProvider;
import com.bitmovin.player.exoplayer.PlayerFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory whose product is FrameRateMonitor; each get() builds a new monitor from a
 * PlayerFacade and a TimeProvider.
 */
public final class TextQualitySelector_Factory implements Factory<FrameRateMonitor> {
  private final Provider<PlayerFacade> registryProvider;

  private final Provider<TimeProvider> textSourceProvider;

  public TextQualitySelector_Factory(Provider<PlayerFacade> registryProvider,
      Provider<TimeProvider> textSourceProvider) {
    this.registryProvider = registryProvider;
    this.textSourceProvider = textSourceProvider;
  }

  @Override
  public FrameRateMonitor get() {
    // Both providers are queried on every call, so nothing is shared between the monitors it
    // creates.
    return newInstance(registryProvider.get(), textSourceProvider.get());
  }

  public static TextQualitySelector_Factory create(Provider<PlayerFacade> registryProvider,
      Provider<TimeProvider> textSourceProvider) {
    return new TextQualitySelector_Factory(registryProvider, textSourceProvider);
  }

  public static FrameRateMonitor newInstance(PlayerFacade registry, TimeProvider textSource) {
    return new FrameRateMonitor(registry, textSource);
  }
}
