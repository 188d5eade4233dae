/*
 * Stateless Dagger factory for a StateObservable of MetadataItem produced by
 * ScheduleModule.Companion.provideScteSchedule. create returns one shared factory from a lazily
 * loaded holder class; each get calls the module method again and throws if it returns null.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.di.singletons.StateObservable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SourceStreamFactory implements Factory<StateObservable<MetadataItem>> {
  public static SourceStreamFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StateObservable<MetadataItem> provideSourceStream() {
    StateObservable<MetadataItem> singleton = ScheduleModule.Companion.provideScteSchedule();
    Preconditions.checkNotNullFromProvides(singleton);
    return singleton;

  }

  @Override
  public StateObservable<MetadataItem> get() {
    return provideSourceStream();
  }

  private static final class InstanceHolder {
    private static final SourceStreamFactory INSTANCE = new SourceStreamFactory();
  }
}
