/*
 * Dagger factory that makes a new TrackGroupIdMapper on every get() through the static create().
 * getInstance() returns one shared factory held by the nested holder class.
 */
package com.bitmovin.player.audio;

import dagger.internal.Factory;

public final class StatsCollectorFactory implements Factory<TrackGroupIdMapper> {
  public static StatsCollectorFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static TrackGroupIdMapper create() {
    return new TrackGroupIdMapper();
  }

  @Override
  public TrackGroupIdMapper get() {
    return create();
  }

  private static final class InstanceHolder {
    private static final StatsCollectorFactory INSTANCE = new StatsCollectorFactory();
  }
}
