/*
 * Builds a VrApiImpl from three injected providers, in Dagger factory style. Each get() pulls a
 * fresh value from every provider and passes them to newInstance in constructor order; create() is
 * equivalent to calling the constructor. Despite their names, configProvider supplies the
 * PlayerEventEmitter and bufferProvider the ViewingDirectionController.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.vr2.ViewingDirectionController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RendererFactory implements Factory<VrApiImpl> {
  private final Provider<PlayerEventEmitter> configProvider;

  private final Provider<ViewingDirectionController> bufferProvider;

  private final Provider<VrRendererHolder> rendererProvider;

  public RendererFactory(Provider<PlayerEventEmitter> configProvider,
      Provider<ViewingDirectionController> bufferProvider,
      Provider<VrRendererHolder> rendererProvider) {
    this.configProvider = configProvider;
    this.bufferProvider = bufferProvider;
    this.rendererProvider = rendererProvider;
  }

  @Override
  public VrApiImpl get() {
    // The arguments follow VrApiImpl's constructor order: emitter, direction controller, renderer
    // holder.
    return newInstance(configProvider.get(), bufferProvider.get(), rendererProvider.get());
  }

  public static RendererFactory create(Provider<PlayerEventEmitter> configProvider,
      Provider<ViewingDirectionController> bufferProvider,
      Provider<VrRendererHolder> rendererProvider) {
    return new RendererFactory(configProvider, bufferProvider, rendererProvider);
  }

  public static VrApiImpl newInstance(PlayerEventEmitter eventEmitter,
      ViewingDirectionController viewingDirectionController,
      VrRendererHolder vrRenderer) {
    return new VrApiImpl(eventEmitter, viewingDirectionController, vrRenderer);
  }
}
