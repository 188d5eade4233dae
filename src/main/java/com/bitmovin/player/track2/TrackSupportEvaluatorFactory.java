/*
 * Builds TrackSupportEvaluator objects for dependency injection from a single ConfigService; each
 * get call resolves the provider and constructs a new evaluator, and newInstance does the same
 * with a ConfigService the caller supplies.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackSupportEvaluatorFactory implements Factory<TrackSupportEvaluator> {
  private final Provider<ConfigService> configServiceProvider;

  public TrackSupportEvaluatorFactory(Provider<ConfigService> configServiceProvider) {
    // Stored unresolved; the ConfigService is requested only inside get.
    this.configServiceProvider = configServiceProvider;
  }

  @Override
  public TrackSupportEvaluator get() {
    return newInstance(configServiceProvider.get());
  }

  public static TrackSupportEvaluatorFactory create(Provider<ConfigService> configServiceProvider) {
    return new TrackSupportEvaluatorFactory(configServiceProvider);
  }

  public static TrackSupportEvaluator newInstance(ConfigService configService) {
    return new TrackSupportEvaluator(configService);
  }
}
