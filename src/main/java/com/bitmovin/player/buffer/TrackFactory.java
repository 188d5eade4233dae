/*
 * Builds a PlayerBufferApi around a VolumeStateStore: get() resolves the store, and newTrack wraps
 * it in a new object on each call.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.store.VolumeStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackFactory implements Factory<PlayerBufferApi> {
  /**
   * Supplies the VolumeStateStore that newTrack receives.
   */
  private final Provider<VolumeStateStore> trackProvider;

  public TrackFactory(Provider<VolumeStateStore> trackProvider) {
    this.trackProvider = trackProvider;
  }

  @Override
  public PlayerBufferApi get() {
    return newTrack(trackProvider.get());
  }

  public static TrackFactory create(Provider<VolumeStateStore> trackProvider) {
    return new TrackFactory(trackProvider);
  }

  public static PlayerBufferApi newTrack(VolumeStateStore trackStateStore) {
    return new PlayerBufferApi(trackStateStore);
  }
}
