/*
 * Wraps a VrRenderer from the provider in a VrRendererHolder. Each get() asks the provider again
 * and builds a new holder, and create() is equivalent to calling the constructor.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrRenderer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VrRendererFactory implements Factory<VrRendererHolder> {
  private final Provider<VrRenderer> rendererProvider;

  public VrRendererFactory(Provider<VrRenderer> rendererProvider) {
    this.rendererProvider = rendererProvider;
  }

  @Override
  public VrRendererHolder get() {
    return newInstance(rendererProvider.get());
  }

  public static VrRendererFactory create(Provider<VrRenderer> rendererProvider) {
    return new VrRendererFactory(rendererProvider);
  }

  public static VrRendererHolder newInstance(VrRenderer vrRenderer) {
    return new VrRendererHolder(vrRenderer);
  }
}
