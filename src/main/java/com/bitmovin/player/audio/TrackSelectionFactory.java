/*
 * Dagger factory for CastAudioSync. Each get() resolves a ScopeProvider, a PlayerStateStore2 and a
 * CastListener from its three providers and passes them, in that order, through newInstance to the
 * CastAudioSync constructor, so each call yields a new instance.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.cast.CastListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackSelectionFactory implements Factory<CastAudioSync> {
  /**
   * streamManager supplies the ScopeProvider, manifestProvider the PlayerStateStore2 and
   * trackSelector the CastListener. All three are resolved only when get() runs, not at
   * construction.
   */
  private final Provider<ScopeProvider> streamManager;

  private final Provider<PlayerStateStore2> manifestProvider;

  private final Provider<CastListener> trackSelector;

  public TrackSelectionFactory(Provider<ScopeProvider> streamManager,
      Provider<PlayerStateStore2> manifestProvider, Provider<CastListener> trackSelector) {
    this.streamManager = streamManager;
    this.manifestProvider = manifestProvider;
    this.trackSelector = trackSelector;
  }

  @Override
  public CastAudioSync get() {
    return newInstance(streamManager.get(), manifestProvider.get(), trackSelector.get());
  }

  public static TrackSelectionFactory create(Provider<ScopeProvider> streamManager,
      Provider<PlayerStateStore2> manifestProvider, Provider<CastListener> trackSelector) {
    return new TrackSelectionFactory(streamManager, manifestProvider, trackSelector);
  }

  public static CastAudioSync newInstance(ScopeProvider streamManager,
      PlayerStateStore2 manifestProvider, CastListener trackSelector) {
    return new CastAudioSync(streamManager, manifestProvider, trackSelector);
  }
}
