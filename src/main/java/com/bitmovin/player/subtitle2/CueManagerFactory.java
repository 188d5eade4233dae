/*
 * Dagger factory for SubtitleTrackManager. get takes one value from each of the three providers
 * per call and passes them to newInstance, which calls the constructor directly, while create only
 * wraps the providers. controllerProvider supplies a SourceEventEmitter, and the order context,
 * settings, controller must match the SubtitleTrackManager constructor.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CueManagerFactory implements Factory<SubtitleTrackManager> {
  private final Provider<ScopeProvider> contextProvider;

  private final Provider<SelectionHost> settingsProvider;

  private final Provider<SourceEventEmitter> controllerProvider;

  public CueManagerFactory(Provider<ScopeProvider> contextProvider, Provider<SelectionHost> settingsProvider, Provider<SourceEventEmitter> controllerProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public SubtitleTrackManager get() {
    // No instance is cached, so each call builds a new SubtitleTrackManager.
    return newInstance(contextProvider.get(), settingsProvider.get(), controllerProvider.get());
  }

  public static CueManagerFactory create(Provider<ScopeProvider> contextProvider,
      Provider<SelectionHost> settingsProvider, Provider<SourceEventEmitter> controllerProvider) {
    return new CueManagerFactory(contextProvider, settingsProvider, controllerProvider);
  }

  /**
   * Direct construction for callers that already hold the dependencies.
   */
  public static SubtitleTrackManager newInstance(ScopeProvider context, SelectionHost settings,
      SourceEventEmitter controller) {
    return new SubtitleTrackManager(context, settings, controller);
  }
}
