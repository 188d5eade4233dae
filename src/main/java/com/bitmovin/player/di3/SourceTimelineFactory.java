/*
 * Stateless Dagger factory for a StateObservable of MetadataItem produced by
 * ScheduleModule.Companion.provideDateRangeSchedule. create returns one shared factory from a
 * lazily loaded holder class; each get calls the module method again and throws if it returns
 * null.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.di.singletons.StateObservable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SourceTimelineFactory implements Factory<StateObservable<MetadataItem>> {
  public static SourceTimelineFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StateObservable<MetadataItem> provideSourceTimeline() {
    StateObservable<MetadataItem> singleton = ScheduleModule.Companion.provideDateRangeSchedule();
    Preconditions.checkNotNullFromProvides(singleton);
    return singleton;

  }

  @Override
  public StateObservable<MetadataItem> get() {
    return provideSourceTimeline();
  }

  private static final class InstanceHolder {
    private static final SourceTimelineFactory INSTANCE = new SourceTimelineFactory();
  }
}
