/*
 * Dagger factory that builds ContentCache instances. get() asks each of the three providers for a
 * value on every call and hands them to newInstance, which calls the ContentCache constructor;
 * create() only stores the providers and builds nothing until get() is called.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.allocation.BandwidthMeter;
import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentCacheFactory implements Factory<ContentCache> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ConfigService passed as ContentCache's second argument.
   */
  private final Provider<ConfigService> playerSessionProvider;

  private final Provider<BandwidthMeter> settingsProvider;

  public ContentCacheFactory(
      Provider<Context> contextProvider,
      Provider<ConfigService> playerSessionProvider,
      Provider<BandwidthMeter> settingsProvider) {
    this.contextProvider = contextProvider;
    this.playerSessionProvider = playerSessionProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ContentCache get() {
    // The values are passed as context, config service and bandwidth meter, which must match the
    // ContentCache constructor's parameter order.
    return newInstance(contextProvider.get(), playerSessionProvider.get(), settingsProvider.get());
  }

  public static ContentCacheFactory create(
      Provider<Context> contextProvider,
      Provider<ConfigService> playerSessionProvider,
      Provider<BandwidthMeter> settingsProvider) {
    return new ContentCacheFactory(contextProvider, playerSessionProvider, settingsProvider);
  }

  public static ContentCache newInstance(Context context, ConfigService playerSession,
      BandwidthMeter settings) {
    return new ContentCache(context, playerSession, settings);
  }
}
