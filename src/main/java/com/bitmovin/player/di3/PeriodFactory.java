/*
 * Stateless Dagger factory for a StateObservable of MetadataItem taken from
 * ScheduleModule.Companion.provideEventStreamSchedule. create hands out one shared factory kept in
 * a nested holder class, and each get re-invokes the module method, throwing if it yields null.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.di.singletons.StateObservable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PeriodFactory implements Factory<StateObservable<MetadataItem>> {
  public static PeriodFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StateObservable<MetadataItem> providePeriod() {
    StateObservable<MetadataItem> singleton = ScheduleModule.Companion.provideEventStreamSchedule();
    Preconditions.checkNotNullFromProvides(singleton);
    return singleton;

  }

  @Override
  public StateObservable<MetadataItem> get() {
    return providePeriod();
  }

  private static final class InstanceHolder {
    private static final PeriodFactory INSTANCE = new PeriodFactory();
  }
}
