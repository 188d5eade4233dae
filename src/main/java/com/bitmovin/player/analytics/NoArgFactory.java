/*
 * Dagger factory that makes a new AnalyticsTracker on every get() through the static create().
 * getInstance() returns one shared factory, which the holder class builds on first use.
 */
package com.bitmovin.player.analytics;

import dagger.internal.Factory;

public final class NoArgFactory implements Factory<AnalyticsTracker> {
  public static NoArgFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static AnalyticsTracker create() {
    return new AnalyticsTracker();
  }

  @Override
  public AnalyticsTracker get() {
    return create();
  }

  private static final class InstanceHolder {
    private static final NoArgFactory INSTANCE = new NoArgFactory();
  }
}
