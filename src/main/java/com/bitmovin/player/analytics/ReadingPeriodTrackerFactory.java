/*
 * Dagger factory for AnalyticsCollector. get() takes a ReadingPeriodTracker from the held provider
 * on each call and passes it to newInstance, so every collector wraps whatever instance that
 * provider returns at that moment.
 */
package com.bitmovin.player.analytics;

import com.google.android.exoplayer2.analytics.ReadingPeriodTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReadingPeriodTrackerFactory implements Factory<AnalyticsCollector> {
  private final Provider<ReadingPeriodTracker> trackerProvider;

  public ReadingPeriodTrackerFactory(Provider<ReadingPeriodTracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AnalyticsCollector get() {
    return newInstance(trackerProvider.get());
  }

  public static ReadingPeriodTrackerFactory create(
      Provider<ReadingPeriodTracker> trackerProvider) {
    return new ReadingPeriodTrackerFactory(trackerProvider);
  }

  /**
   * Lets callers build a collector from a tracker they already hold, without going through a
   * provider.
   */
  public static AnalyticsCollector newInstance(ReadingPeriodTracker tracker) {
    return new AnalyticsCollector(tracker);
  }
}
