/*
 * Injection factory that builds a DrmSessionHolder from a String, a SelectionHost and a
 * PlayerFacade, each supplied by its own Provider; get resolves them and passes them through
 * newInstance.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrmConfigFactory implements Factory<DrmSessionHolder> {
  private final Provider<String> keyProvider;

  private final Provider<SelectionHost> drmProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  public DrmConfigFactory(
      Provider<String> keyProvider,
      Provider<SelectionHost> drmProvider,
      Provider<PlayerFacade> analyticsProvider) {
    this.keyProvider = keyProvider;
    this.drmProvider = drmProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Resolves the three providers in constructor order on each call and returns a new holder;
   * nothing is cached between calls.
   */
  @Override
  public DrmSessionHolder get() {
    return newInstance(
        keyProvider.get(),
        drmProvider.get(),
        analyticsProvider.get());
  }

  public static DrmConfigFactory create(
      Provider<String> keyProvider,
      Provider<SelectionHost> drmProvider,
      Provider<PlayerFacade> analyticsProvider) {
    return new DrmConfigFactory(keyProvider, drmProvider, analyticsProvider);
  }

  /**
   * Plain constructor call, usable by callers that already hold the three dependencies.
   */
  public static DrmSessionHolder newInstance(String key, SelectionHost drm,
      PlayerFacade analytics) {
    return new DrmSessionHolder(key, drm, analytics);
  }
}
