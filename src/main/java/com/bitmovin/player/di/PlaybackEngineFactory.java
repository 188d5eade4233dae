/*
 * Dagger factory that builds PlaybackEngine instances from nine injected providers. Each get()
 * reads every provider once, in field order, and passes the nine values to newInstance, which
 * invokes the PlaybackEngine constructor directly. create() wraps the providers in a new factory
 * without reading any of them, so nothing is built until get() runs.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.source2.SourceEventListener;
import com.bitmovin.player.track2.DownloadQualityTranslator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackEngineFactory implements Factory<PlaybackEngine> {
  /**
   * Supplies the String passed first, which newInstance names uid.
   */
  private final Provider<String> idProvider;

  private final Provider<PlayerConfig> configProvider;

  /**
   * Supplies the Handler passed as mainHandler.
   */
  private final Provider<Handler> handlerProvider;

  /**
   * Supplies the SourceProvider passed as the engine's fourth argument.
   */
  private final Provider<SourceProvider> controllerProvider;

  /**
   * Supplies the SourceEventListener passed as the fifth argument.
   */
  private final Provider<SourceEventListener> dispatcherProvider;

  private final Provider<EventPublisher> eventPublisherProvider;

  private final Provider<SegmentTracker> segmentTrackerProvider;

  private final Provider<LoadControl> loadControlProvider;

  /**
   * Supplies the DownloadQualityTranslator passed last, which newInstance names trackIdKeeper.
   */
  private final Provider<DownloadQualityTranslator> trackSelectorProvider;

  public PlaybackEngineFactory(
      Provider<String> idProvider,
      Provider<PlayerConfig> configProvider,
      Provider<Handler> handlerProvider,
      Provider<SourceProvider> controllerProvider,
      Provider<SourceEventListener> dispatcherProvider,
      Provider<EventPublisher> eventPublisherProvider,
      Provider<SegmentTracker> segmentTrackerProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<DownloadQualityTranslator> trackSelectorProvider) {
    this.idProvider = idProvider;
    this.configProvider = configProvider;
    this.handlerProvider = handlerProvider;
    this.controllerProvider = controllerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.eventPublisherProvider = eventPublisherProvider;
    this.segmentTrackerProvider = segmentTrackerProvider;
    this.loadControlProvider = loadControlProvider;
    this.trackSelectorProvider = trackSelectorProvider;
  }

  @Override
  public PlaybackEngine get() {
    // Argument order here must stay in step with the newInstance signature: id, config, handler,
    // source provider, source event listener, event publisher, segment tracker, load control,
    // quality translator.
    return newInstance(idProvider.get(), configProvider.get(), handlerProvider.get(), controllerProvider.get(), dispatcherProvider.get(), eventPublisherProvider.get(), segmentTrackerProvider.get(), loadControlProvider.get(), trackSelectorProvider.get());
  }

  public static PlaybackEngineFactory create(
      Provider<String> idProvider,
      Provider<PlayerConfig> configProvider,
      Provider<Handler> handlerProvider,
      Provider<SourceProvider> controllerProvider,
      Provider<SourceEventListener> dispatcherProvider,
      Provider<EventPublisher> eventPublisherProvider,
      Provider<SegmentTracker> segmentTrackerProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<DownloadQualityTranslator> trackSelectorProvider) {
    return new PlaybackEngineFactory(idProvider, configProvider, handlerProvider, controllerProvider, dispatcherProvider, eventPublisherProvider, segmentTrackerProvider, loadControlProvider, trackSelectorProvider);
  }

  /**
   * Builds the engine from values already in hand without touching any provider; get() is the
   * provider-backed path into this method.
   */
  public static PlaybackEngine newInstance(String uid, PlayerConfig config, Handler mainHandler,
      SourceProvider sourceProvider, SourceEventListener sourceEventListener,
      EventPublisher eventPublisher, SegmentTracker segmentTracker, LoadControl loadControl,
      DownloadQualityTranslator trackIdKeeper) {
    return new PlaybackEngine(uid, config, mainHandler, sourceProvider, sourceEventListener, eventPublisher, segmentTracker, loadControl, trackIdKeeper);
  }
}
