/*
 * Dagger-style factory that builds a SynchronizedClockSource around the TimeOffsetSource its
 * provider returns on each get() call. The static create and newInstance build the factory, or a
 * clock source, directly.
 */
package com.bitmovin.player.dash;

import com.bitmovin.player.sync.TimeOffsetSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for {@link com.bitmovin.player.dash.SynchronizedClockSource} instances.
 */
public final class SourceFactory implements Factory<SynchronizedClockSource> {
  private final Provider<TimeOffsetSource> sourceProvider;

  public SourceFactory(Provider<TimeOffsetSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public SynchronizedClockSource get() {
    return newInstance(sourceProvider.get());
  }

  public static SourceFactory create(Provider<TimeOffsetSource> sourceProvider) {
    return new SourceFactory(sourceProvider);
  }

  public static SynchronizedClockSource newInstance(TimeOffsetSource source) {
    return new SynchronizedClockSource(source);
  }
}
