/*
 * Dagger factory that assembles a RemotePlayer from seventeen providers. Their types span the Cast
 * framework and cast package (context, listener, session listener, source selector and registry,
 * player controller, track events), playback timing and live latency, video and audio quality, and
 * the low-latency and VR APIs. get() resolves every provider in declaration order and passes the
 * values to newInstance, which forwards them unchanged to the RemotePlayer constructor. create
 * builds the factory from the same seventeen providers. Because newInstance always calls new, each
 * get() produces a separate RemotePlayer, even when the underlying dependencies are shared.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.cast.CastPlayerController;
import com.bitmovin.player.cast.CastSessionListener;
import com.bitmovin.player.cast.CastSourceRegistry;
import com.bitmovin.player.cast.CastSourceSelector;
import com.bitmovin.player.cast.CastTrackEventHandler;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.quality.AutoVideoQuality;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.audio2.AudioQualitySource;
import com.bitmovin.player.timeline.LiveLatencyController;
import com.bitmovin.player.timeline.PlaybackTimeProvider;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerApiFactory implements Factory<RemotePlayer> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  /**
   * CastContext from the Google Cast framework; this factory passes it through without reading it.
   */
  private final Provider<CastContext> castContextProvider;

  /**
   * Written with its full package name because no import covers
   * com.bitmovin.player.cast.CastListener.
   */
  private final Provider<com.bitmovin.player.cast.CastListener> castListenerProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  /**
   * LiveLatencyController is also an input to ControllerFactory's LiveTimeShifter; whether both
   * receive one instance depends on its binding.
   */
  private final Provider<LiveLatencyController> liveLatencyControllerProvider;

  /**
   * Holds a Provider<PlaybackTimeProvider>; get() calls it once to obtain the PlaybackTimeProvider
   * value, which is the seventh constructor argument.
   */
  private final Provider<PlaybackTimeProvider> playbackTimeProvider;

  /**
   * Supplies the PlaybackService given to RemotePlayer as its eighth argument.
   */
  private final Provider<PlaybackService> playbackServiceProvider;

  private final Provider<AutoVideoQuality> autoVideoQualityProvider;

  /**
   * AudioQualitySource is imported from the audio2 package and becomes the tenth argument.
   */
  private final Provider<AudioQualitySource> audioQualitySourceProvider;

  private final Provider<CastTrackEventHandler> castTrackEventHandlerProvider;

  /**
   * LowLatencyApi and VrApi come from the public api packages and are the twelfth and thirteenth
   * constructor arguments.
   */
  private final Provider<LowLatencyApi> lowLatencyApiProvider;

  private final Provider<VrApi> vrApiProvider;

  /**
   * The last four providers are cast-package types, passed as arguments fourteen to seventeen.
   */
  private final Provider<CastSessionListener> castSessionListenerProvider;

  private final Provider<CastSourceSelector> castSourceSelectorProvider;

  private final Provider<CastSourceRegistry> castSourceRegistryProvider;

  private final Provider<CastPlayerController> castPlayerControllerProvider;

  /**
   * Stores each provider without calling it, so building the factory creates no cast or playback
   * object; failures to construct a dependency only appear on get().
   */
  public PlayerApiFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<CastContext> castContextProvider,
      Provider<com.bitmovin.player.cast.CastListener> castListenerProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<LiveLatencyController> liveLatencyControllerProvider,
      Provider<PlaybackTimeProvider> playbackTimeProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<AutoVideoQuality> autoVideoQualityProvider,
      Provider<AudioQualitySource> audioQualitySourceProvider,
      Provider<CastTrackEventHandler> castTrackEventHandlerProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrApi> vrApiProvider,
      Provider<CastSessionListener> castSessionListenerProvider,
      Provider<CastSourceSelector> castSourceSelectorProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider,
      Provider<CastPlayerController> castPlayerControllerProvider) {
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.castContextProvider = castContextProvider;
    this.castListenerProvider = castListenerProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
    this.liveLatencyControllerProvider = liveLatencyControllerProvider;
    this.playbackTimeProvider = playbackTimeProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.autoVideoQualityProvider = autoVideoQualityProvider;
    this.audioQualitySourceProvider = audioQualitySourceProvider;
    this.castTrackEventHandlerProvider = castTrackEventHandlerProvider;
    this.lowLatencyApiProvider = lowLatencyApiProvider;
    this.vrApiProvider = vrApiProvider;
    this.castSessionListenerProvider = castSessionListenerProvider;
    this.castSourceSelectorProvider = castSourceSelectorProvider;
    this.castSourceRegistryProvider = castSourceRegistryProvider;
    this.castPlayerControllerProvider = castPlayerControllerProvider;
  }

  @Override
  public RemotePlayer get() {
    // The seventeen get() calls run left to right. If a later provider throws, the objects already
    // returned by earlier ones are dropped, because nothing here keeps a reference to them.
    return newInstance(playerStateStoreProvider.get(), castContextProvider.get(), castListenerProvider.get(), playerEventEmitterProvider.get(), configServiceProvider.get(), liveLatencyControllerProvider.get(), playbackTimeProvider.get(), playbackServiceProvider.get(), autoVideoQualityProvider.get(), audioQualitySourceProvider.get(), castTrackEventHandlerProvider.get(), lowLatencyApiProvider.get(), vrApiProvider.get(), castSessionListenerProvider.get(), castSourceSelectorProvider.get(), castSourceRegistryProvider.get(), castPlayerControllerProvider.get());
  }

  public static PlayerApiFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<CastContext> castContextProvider,
      Provider<com.bitmovin.player.cast.CastListener> castListenerProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<LiveLatencyController> liveLatencyControllerProvider,
      Provider<PlaybackTimeProvider> playbackTimeProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<AutoVideoQuality> autoVideoQualityProvider,
      Provider<AudioQualitySource> audioQualitySourceProvider,
      Provider<CastTrackEventHandler> castTrackEventHandlerProvider,
      Provider<LowLatencyApi> lowLatencyApiProvider, Provider<VrApi> vrApiProvider,
      Provider<CastSessionListener> castSessionListenerProvider,
      Provider<CastSourceSelector> castSourceSelectorProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider,
      Provider<CastPlayerController> castPlayerControllerProvider) {
    // Passes the providers through in the constructor's declared order.
    return new PlayerApiFactory(playerStateStoreProvider, castContextProvider, castListenerProvider, playerEventEmitterProvider, configServiceProvider, liveLatencyControllerProvider, playbackTimeProvider, playbackServiceProvider, autoVideoQualityProvider, audioQualitySourceProvider, castTrackEventHandlerProvider, lowLatencyApiProvider, vrApiProvider, castSessionListenerProvider, castSourceSelectorProvider, castSourceRegistryProvider, castPlayerControllerProvider);
  }

  public static RemotePlayer newInstance(PlayerStateStore2 playerStateStore, CastContext castContext,
      com.bitmovin.player.cast.CastListener castListener,
      PlayerEventEmitter playerEventEmitter, ConfigService configService,
      LiveLatencyController liveLatencyController, PlaybackTimeProvider playbackTimeProvider,
      PlaybackService playbackService, AutoVideoQuality autoVideoQuality,
      AudioQualitySource audioQualitySource, CastTrackEventHandler castTrackEventHandler,
      LowLatencyApi lowLatencyApi, VrApi vrApi, CastSessionListener castSessionListener,
      CastSourceSelector castSourceSelector, CastSourceRegistry castSourceRegistry,
      CastPlayerController castPlayerController) {
    // newInstance can also be called directly with prebuilt objects, bypassing the providers; no
    // argument is checked for null before RemotePlayer is constructed.
    return new RemotePlayer(playerStateStore, castContext, castListener, playerEventEmitter, configService, liveLatencyController, playbackTimeProvider, playbackService, autoVideoQuality, audioQualitySource, castTrackEventHandler, lowLatencyApi, vrApi, castSessionListener, castSourceSelector, castSourceRegistry, castPlayerController);
  }
}
