package com.bitmovin.player.di3;

import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.di.singletons.MetadataTrack;
import com.bitmovin.player.schedule.MetadataTrackGroup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that combines three MetadataTrack providers into one MetadataTrackGroup through
 * ScheduleModule.provideScheduleGroup.
 */
public final class CombinedSourceFactory implements Factory<MetadataTrackGroup<MetadataItem>> {
  private final Provider<MetadataTrack<MetadataItem>> firstProvider;

  private final Provider<MetadataTrack<MetadataItem>> secondProvider;

  private final Provider<MetadataTrack<MetadataItem>> thirdProvider;

  public CombinedSourceFactory(
      Provider<MetadataTrack<MetadataItem>> provider,
      Provider<MetadataTrack<MetadataItem>> provider2,
      Provider<MetadataTrack<MetadataItem>> provider3) {
    firstProvider = provider;
    secondProvider = provider2;
    thirdProvider = provider3;
  }

  @Override
  public MetadataTrackGroup<MetadataItem> get() {
    // All three tracks are fetched on every get, and the argument order is passed to the module
    // unchanged, so swapping providers changes which schedule lands in which slot.
    return provideCombinedSource(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static CombinedSourceFactory create(
      Provider<MetadataTrack<MetadataItem>> provider,
      Provider<MetadataTrack<MetadataItem>> provider2,
      Provider<MetadataTrack<MetadataItem>> provider3) {
    return new CombinedSourceFactory(provider, provider2, provider3);
  }

  public static MetadataTrackGroup<MetadataItem> provideCombinedSource(MetadataTrack<MetadataItem> metadataTrack, MetadataTrack<MetadataItem> metadataTrack2, MetadataTrack<MetadataItem> metadataTrack3) {
    // A null group fails in checkNotNullFromProvides instead of being injected.
    MetadataTrackGroup<MetadataItem> singleton = ScheduleModule.Companion.provideScheduleGroup(metadataTrack, metadataTrack2, metadataTrack3);
    Preconditions.checkNotNullFromProvides(singleton);
    return singleton;

  }
}
