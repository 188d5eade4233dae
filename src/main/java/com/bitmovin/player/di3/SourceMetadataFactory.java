/*
 * Dagger factory that supplies an AdVolumeSynchronizer by calling provideAdVolumeSynchronizer on
 * the held StreamModule; get delegates to the static provideSourceMetadata, which makes the call
 * again each time and applies no null check.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.ads.AdVolumeSynchronizer;

import dagger.internal.Factory;

public final class SourceMetadataFactory implements Factory<AdVolumeSynchronizer> {
  private final StreamModule module;

  public SourceMetadataFactory(StreamModule streamModule) {
    module = streamModule;
  }

  public static AdVolumeSynchronizer provideSourceMetadata(StreamModule streamModule) {
    return streamModule.provideAdVolumeSynchronizer();
  }

  @Override
  public AdVolumeSynchronizer get() {
    return provideSourceMetadata(module);
  }

  public static SourceMetadataFactory create(StreamModule streamModule) {
    return new SourceMetadataFactory(streamModule);
  }
}
