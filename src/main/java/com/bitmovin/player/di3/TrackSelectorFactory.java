/*
 * Dagger factory that supplies an AdPlayback by calling provideAdPlayback on the held StreamModule
 * through the static provideTrackSelector; every get repeats the call and returns its result
 * without a null check.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.ads.AdPlayback;

import dagger.internal.Factory;

public final class TrackSelectorFactory implements Factory<AdPlayback> {
  private final StreamModule module;

  public TrackSelectorFactory(StreamModule streamModule) {
    module = streamModule;
  }

  public static AdPlayback provideTrackSelector(StreamModule streamModule) {
    return streamModule.provideAdPlayback();
  }

  @Override
  public AdPlayback get() {
    return provideTrackSelector(module);
  }

  public static TrackSelectorFactory create(StreamModule streamModule) {
    return new TrackSelectorFactory(streamModule);
  }
}
