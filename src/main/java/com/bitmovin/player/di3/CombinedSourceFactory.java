/*
 * Dagger factory that builds a MetadataTrack of MetadataItem from three StateObservable sources.
 * get pulls one value from each provider and hands them to
 * ScheduleModule.Companion.provideScheduleGroup, which does the combining; a null result throws.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.di.singletons.MetadataTrack;
import com.bitmovin.player.di.singletons.StateObservable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CombinedSourceFactory implements Factory<MetadataTrack<MetadataItem>> {
  private final Provider<StateObservable<MetadataItem>> firstProvider;

  private final Provider<StateObservable<MetadataItem>> secondProvider;

  private final Provider<StateObservable<MetadataItem>> thirdProvider;

  public CombinedSourceFactory(
      Provider<StateObservable<MetadataItem>> provider,
      Provider<StateObservable<MetadataItem>> provider2,
      Provider<StateObservable<MetadataItem>> provider3) {
    firstProvider = provider;
    secondProvider = provider2;
    thirdProvider = provider3;
  }

  @Override
  public MetadataTrack<MetadataItem> get() {
    // Providers are read on every get in order first, second, third; swapping constructor
    // arguments changes which observable lands in which parameter of provideScheduleGroup.
    return provideCombinedSource(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static CombinedSourceFactory create(
      Provider<StateObservable<MetadataItem>> provider,
      Provider<StateObservable<MetadataItem>> provider2,
      Provider<StateObservable<MetadataItem>> provider3) {
    return new CombinedSourceFactory(provider, provider2, provider3);
  }

  public static MetadataTrack<MetadataItem> provideCombinedSource(StateObservable<MetadataItem> metadataTrack, StateObservable<MetadataItem> metadataTrack2, StateObservable<MetadataItem> metadataTrack3) {
    MetadataTrack<MetadataItem> singleton = ScheduleModule.Companion.provideScheduleGroup(metadataTrack, metadataTrack2, metadataTrack3);
    // checkNotNullFromProvides throws NullPointerException when provideScheduleGroup returns null,
    // so callers never receive null.
    Preconditions.checkNotNullFromProvides(singleton);
    return singleton;

  }
}
