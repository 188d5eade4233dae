/*
 * Dagger factory that supplies an ImpressionTracker by calling provideMetadata on the held
 * MetadataModule; get routes through the static provideScreen, with no null check and a fresh
 * module call each time.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.storage.ImpressionTracker;

import dagger.internal.Factory;

public final class ScreenFactory implements Factory<ImpressionTracker> {
  private final MetadataModule module;

  public ScreenFactory(MetadataModule metadataModule) {
    module = metadataModule;
  }

  public static ImpressionTracker provideScreen(MetadataModule metadataModule) {
    return metadataModule.provideMetadata();
  }

  @Override
  public ImpressionTracker get() {
    return provideScreen(module);
  }

  public static ScreenFactory create(MetadataModule metadataModule) {
    return new ScreenFactory(metadataModule);
  }
}
