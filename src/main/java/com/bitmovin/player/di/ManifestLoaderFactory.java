/*
 * Dagger factory that builds ManifestLoader instances from four injected providers. Each get()
 * call reads every provider once and passes the results, in field order, to newInstance, which
 * invokes the ManifestLoader constructor directly. create() wraps the providers in a new factory,
 * and newInstance() builds a loader from values already in hand.
 */
package com.bitmovin.player.di;

import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;

import com.bitmovin.player.dash.CustomDashMediaSource.UtcTimestampProvider;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source2.ConfiguredLoaderFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestLoaderFactory implements Factory<ManifestLoader> {
  private final Provider<ConfigService> sessionProvider;

  /**
   * Supplies the UtcTimestampProvider given to the loader as its second argument.
   */
  private final Provider<UtcTimestampProvider> manifestParserProvider;

  private final Provider<ConfiguredLoaderFactory> loaderProvider;

  /**
   * Supplies the BaseUrlExclusionList passed last to the loader.
   */
  private final Provider<BaseUrlExclusionList> exclusionListProvider;

  public ManifestLoaderFactory(
      Provider<ConfigService> sessionProvider,
      Provider<UtcTimestampProvider> manifestParserProvider,
      Provider<ConfiguredLoaderFactory> loaderProvider,
      Provider<BaseUrlExclusionList> exclusionListProvider) {
    this.sessionProvider = sessionProvider;
    this.manifestParserProvider = manifestParserProvider;
    this.loaderProvider = loaderProvider;
    this.exclusionListProvider = exclusionListProvider;
  }

  @Override
  public ManifestLoader get() {
    // The factory adds no caching of its own, so each get() builds a separate ManifestLoader from
    // whatever the providers return on that call.
    return newInstance(sessionProvider.get(), manifestParserProvider.get(), loaderProvider.get(), exclusionListProvider.get());
  }

  public static ManifestLoaderFactory create(
      Provider<ConfigService> sessionProvider,
      Provider<UtcTimestampProvider> manifestParserProvider,
      Provider<ConfiguredLoaderFactory> loaderProvider,
      Provider<BaseUrlExclusionList> exclusionListProvider) {
    return new ManifestLoaderFactory(sessionProvider, manifestParserProvider, loaderProvider, exclusionListProvider);
  }

  public static ManifestLoader newInstance(ConfigService session,
      UtcTimestampProvider manifestParser, ConfiguredLoaderFactory loader,
      BaseUrlExclusionList exclusionList) {
    return new ManifestLoader(session, manifestParser, loader, exclusionList);
  }
}
