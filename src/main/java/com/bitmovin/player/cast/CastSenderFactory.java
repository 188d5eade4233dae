/*
 * Produces a CastSourceSwitcher from an events-package PlayerEventEmitter and a
 * PlaylistTransitionListener. get() resolves both, and newCastSender constructs a new switcher on
 * each call.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.playlist2.PlaylistTransitionListener;
import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastSenderFactory implements Factory<CastSourceSwitcher> {
  /**
   * Supplies the PlayerEventEmitter, which is passed first.
   */
  private final Provider<PlayerEventEmitter> castSenderProvider;

  /**
   * Supplies the PlaylistTransitionListener, which newCastSender receives as castSenderConfig.
   */
  private final Provider<PlaylistTransitionListener> castSenderConfigProvider;

  public CastSenderFactory(Provider<PlayerEventEmitter> castSenderProvider,
      Provider<PlaylistTransitionListener> castSenderConfigProvider) {
    this.castSenderProvider = castSenderProvider;
    this.castSenderConfigProvider = castSenderConfigProvider;
  }

  @Override
  public CastSourceSwitcher get() {
    return newCastSender(castSenderProvider.get(), castSenderConfigProvider.get());
  }

  public static CastSenderFactory create(Provider<PlayerEventEmitter> castSenderProvider,
      Provider<PlaylistTransitionListener> castSenderConfigProvider) {
    return new CastSenderFactory(castSenderProvider, castSenderConfigProvider);
  }

  /**
   * Static so the switcher can be built from dependencies the caller already holds.
   */
  public static CastSourceSwitcher newCastSender(PlayerEventEmitter eventEmitter,
      PlaylistTransitionListener castSenderConfig) {
    return new CastSourceSwitcher(eventEmitter, castSenderConfig);
  }
}
