/*
 * Dagger factory that builds a VideoQualityManager from a SelectionHost, a SourceEventEmitter, a
 * TrackSelector and a ScopeProvider. create() wraps the four providers, and get() resolves all
 * four on every call and forwards them to newInstance. newInstance invokes the constructor with
 * the arguments in that same order, so each get() returns a new manager.
 */
package com.bitmovin.player.quality;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QualityEventSink_Factory implements Factory<VideoQualityManager> {
  private final Provider<SelectionHost> sessionProvider;

  private final Provider<SourceEventEmitter> streamConfigProvider;

  private final Provider<TrackSelector> qualityConfigProvider;

  private final Provider<ScopeProvider> playbackSessionProvider;

  public QualityEventSink_Factory(Provider<SelectionHost> sessionProvider,
      Provider<SourceEventEmitter> streamConfigProvider,
      Provider<TrackSelector> qualityConfigProvider,
      Provider<ScopeProvider> playbackSessionProvider) {
    this.sessionProvider = sessionProvider;
    this.streamConfigProvider = streamConfigProvider;
    this.qualityConfigProvider = qualityConfigProvider;
    this.playbackSessionProvider = playbackSessionProvider;
  }

  @Override
  public VideoQualityManager get() {
    // The providers are resolved left to right on each call; no value or manager is kept between
    // calls.
    return newInstance(sessionProvider.get(), streamConfigProvider.get(), qualityConfigProvider.get(), playbackSessionProvider.get());
  }

  public static QualityEventSink_Factory create(Provider<SelectionHost> sessionProvider,
      Provider<SourceEventEmitter> streamConfigProvider,
      Provider<TrackSelector> qualityConfigProvider,
      Provider<ScopeProvider> playbackSessionProvider) {
    return new QualityEventSink_Factory(sessionProvider, streamConfigProvider, qualityConfigProvider, playbackSessionProvider);
  }

  /**
   * Static entry point for callers that already hold the four values and do not need the
   * providers.
   */
  public static VideoQualityManager newInstance(SelectionHost session,
      SourceEventEmitter streamConfig, TrackSelector qualityConfig,
      ScopeProvider playbackSession) {
    return new VideoQualityManager(session, streamConfig, qualityConfig, playbackSession);
  }
}
