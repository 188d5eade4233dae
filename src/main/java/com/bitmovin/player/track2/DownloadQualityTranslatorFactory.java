/*
 * Builds DownloadQualityTranslator objects for dependency injection from a String, a SelectionHost
 * and a SourceEventEmitter. The providers are held unresolved. Each get call resolves all three in
 * that order and builds a new translator through newInstance. create is a static alias for the
 * constructor, and newInstance serves callers that already hold the values.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadQualityTranslatorFactory implements Factory<DownloadQualityTranslator> {
  private final Provider<String> stringProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  private final Provider<SourceEventEmitter> sourceEventEmitterProvider;

  public DownloadQualityTranslatorFactory(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<SourceEventEmitter> sourceEventEmitterProvider) {
    this.stringProvider = stringProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.sourceEventEmitterProvider = sourceEventEmitterProvider;
  }

  @Override
  public DownloadQualityTranslator get() {
    // If a provider throws, the exception propagates before construction, so no translator is
    // returned.
    return newInstance(stringProvider.get(), selectionHostProvider.get(), sourceEventEmitterProvider.get());
  }

  public static DownloadQualityTranslatorFactory create(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<SourceEventEmitter> sourceEventEmitterProvider) {
    return new DownloadQualityTranslatorFactory(stringProvider, selectionHostProvider, sourceEventEmitterProvider);
  }

  public static DownloadQualityTranslator newInstance(String string, SelectionHost selectionHost,
      SourceEventEmitter sourceEventEmitter) {
    return new DownloadQualityTranslator(string, selectionHost, sourceEventEmitter);
  }
}
