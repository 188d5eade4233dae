/*
 * Dagger factory that supplies a PlaybackService: get passes the held ServiceModule to the static
 * providePlayback, which returns providePlaybackService's result as is, unchecked for null, on
 * every call.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.source.PlaybackService;

import dagger.internal.Factory;

public final class PlaybackFactory implements Factory<PlaybackService> {
  private final ServiceModule component;

  public PlaybackFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static PlaybackService providePlayback(ServiceModule sourceStateHolder) {
    return sourceStateHolder.providePlaybackService();
  }

  @Override
  public PlaybackService get() {
    return providePlayback(component);
  }

  public static PlaybackFactory create(ServiceModule sourceStateHolder) {
    return new PlaybackFactory(sourceStateHolder);
  }
}
