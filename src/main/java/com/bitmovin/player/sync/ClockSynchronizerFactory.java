/*
 * Dagger factory for ClockSynchronizer that reads an event emitter, a ConfigService and a
 * TimerProvider from its providers on each get() call. newInstance goes through the three-argument
 * constructor, so every synchronizer gets its own new NtpClient and, since that constructor reads
 * the config and starts its timer, begins querying time servers as soon as it is built. create
 * only stores the providers.
 */
package com.bitmovin.player.sync;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClockSynchronizerFactory implements Factory<ClockSynchronizer> {
  private final Provider<PlayerEventEmitter> emitterProvider;

  private final Provider<ConfigService> configProvider;

  private final Provider<TimerProvider> timerFactoryProvider;

  public ClockSynchronizerFactory(Provider<PlayerEventEmitter> emitterProvider,
      Provider<ConfigService> configProvider, Provider<TimerProvider> timerFactoryProvider) {
    this.emitterProvider = emitterProvider;
    this.configProvider = configProvider;
    this.timerFactoryProvider = timerFactoryProvider;
  }

  @Override
  public ClockSynchronizer get() {
    return newInstance(emitterProvider.get(), configProvider.get(), timerFactoryProvider.get());
  }

  public static ClockSynchronizerFactory create(Provider<PlayerEventEmitter> emitterProvider,
      Provider<ConfigService> configProvider, Provider<TimerProvider> timerFactoryProvider) {
    return new ClockSynchronizerFactory(emitterProvider, configProvider, timerFactoryProvider);
  }

  public static ClockSynchronizer newInstance(PlayerEventEmitter eventEmitter,
      ConfigService configProvider, TimerProvider timerFactory) {
    return new ClockSynchronizer(eventEmitter, configProvider, timerFactory);
  }
}
