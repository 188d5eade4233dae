/*
 * Dagger factory that builds a new DefaultViewingDirectionController on each get(), from a Context
 * and a PlayerEventEmitter resolved from its providers at that time. The controller initializes
 * itself in its constructor without a source, so it runs on default settings until setSource is
 * called on it.
 */
package com.bitmovin.player.vr2;

import android.content.Context;

import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewingDirectionControllerFactory implements Factory<DefaultViewingDirectionController> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerEventEmitter> emitterProvider;

  public ViewingDirectionControllerFactory(Provider<Context> contextProvider,
      Provider<PlayerEventEmitter> emitterProvider) {
    this.contextProvider = contextProvider;
    this.emitterProvider = emitterProvider;
  }

  @Override
  public DefaultViewingDirectionController get() {
    return newInstance(contextProvider.get(), emitterProvider.get());
  }

  public static ViewingDirectionControllerFactory create(Provider<Context> contextProvider,
      Provider<PlayerEventEmitter> emitterProvider) {
    return new ViewingDirectionControllerFactory(contextProvider, emitterProvider);
  }

  public static DefaultViewingDirectionController newInstance(Context context,
      PlayerEventEmitter eventEmitter) {
    // Also the path to use when both values are already at hand.
    return new DefaultViewingDirectionController(context, eventEmitter);
  }
}
