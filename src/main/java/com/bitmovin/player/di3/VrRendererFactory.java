/*
 * Stateless Dagger factory that supplies a VrRenderer from VrModule.Companion.provideVrRenderer;
 * create returns one shared instance from a holder class, and get returns the module's result with
 * no null check.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.api.vr.VrRenderer;

import dagger.internal.Factory;

public final class VrRendererFactory implements Factory<VrRenderer> {
  public static VrRendererFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VrRenderer provideVrRenderer() {
    VrRenderer vrRenderer = VrModule.Companion.provideVrRenderer();
    return vrRenderer;

  }

  @Override
  public VrRenderer get() {
    return provideVrRenderer();
  }

  private static final class InstanceHolder {
    private static final VrRendererFactory INSTANCE = new VrRendererFactory();
  }
}
