/*
 * Dagger factory that supplies a SourceEventEmitter built by
 * SourceEventModule.Companion.provideSourceEventEmitter from an EmitterAttachable and a
 * PlayerEventEmitter. get reads both providers, the EmitterAttachable first, and passes them to
 * the static providePlayerState, which throws if the module returns null.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.events.EmitterAttachable;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.events.SourceEventEmitter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerStateFactory implements Factory<SourceEventEmitter> {
  private final Provider<EmitterAttachable> analyticsProvider;

  private final Provider<PlayerEventEmitter> eventProvider;

  public PlayerStateFactory(Provider<EmitterAttachable> provider, Provider<PlayerEventEmitter> provider2) {
    analyticsProvider = provider;
    eventProvider = provider2;
  }

  @Override
  public SourceEventEmitter get() {
    return providePlayerState(analyticsProvider.get(), eventProvider.get());
  }

  public static PlayerStateFactory create(Provider<EmitterAttachable> provider, Provider<PlayerEventEmitter> provider2) {
    return new PlayerStateFactory(provider, provider2);
  }

  /**
   * Callable directly with instances in hand; argument order matches the module method, attachable
   * then emitter.
   */
  public static SourceEventEmitter providePlayerState(EmitterAttachable emitterAttachable, PlayerEventEmitter playerEventEmitter) {
    return Preconditions.<SourceEventEmitter>checkNotNullFromProvides(SourceEventModule.Companion.provideSourceEventEmitter(emitterAttachable, playerEventEmitter));
  }
}
