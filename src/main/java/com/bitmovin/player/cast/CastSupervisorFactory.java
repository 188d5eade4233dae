/*
 * Builds a CastEventHandler from eight dependencies: a PlayerStateStore2, an events-package
 * PlayerEventEmitter, a SourceProvider, a Playlist, a PlaybackService, a FeatureModule, a
 * CastQueueController and a RemotePlayer. get() resolves all eight providers left to right, and
 * newCastSupervisor forwards them unchanged to the constructor, so each call yields a new handler.
 * The CastQueueController is the type CastPlayerFactory builds. create() only captures the
 * providers.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.playlist2.Playlist;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.FeatureModule;
import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.RemotePlayer;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastSupervisorFactory implements Factory<CastEventHandler> {
  /**
   * Supplies the PlayerStateStore2, which is passed first.
   */
  private final Provider<PlayerStateStore2> castSupervisorProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<SourceProvider> sourceProvider;

  /**
   * Supplies the Playlist, which newCastSupervisor receives as castStateTracker.
   */
  private final Provider<Playlist> castStateTrackerProvider;

  private final Provider<PlaybackService> playbackServiceProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  /**
   * Supplies the CastQueueController, which is forwarded as castQueue.
   */
  private final Provider<CastQueueController> castQueueControllerProvider;

  private final Provider<RemotePlayer> remotePlayerProvider;

  public CastSupervisorFactory(
      Provider<PlayerStateStore2> castSupervisorProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<Playlist> castStateTrackerProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<RemotePlayer> remotePlayerProvider) {
    this.castSupervisorProvider = castSupervisorProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.sourceProvider = sourceProvider;
    this.castStateTrackerProvider = castStateTrackerProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.featureModuleProvider = featureModuleProvider;
    this.castQueueControllerProvider = castQueueControllerProvider;
    this.remotePlayerProvider = remotePlayerProvider;
  }

  @Override
  public CastEventHandler get() {
    // Each provider is asked exactly once for every handler built. If any get() throws, the
    // providers after it are not asked and no handler is built.
    return newCastSupervisor(castSupervisorProvider.get(), eventEmitterProvider.get(), sourceProvider.get(), castStateTrackerProvider.get(), playbackServiceProvider.get(), featureModuleProvider.get(), castQueueControllerProvider.get(), remotePlayerProvider.get());
  }

  public static CastSupervisorFactory create(
      Provider<PlayerStateStore2> castSupervisorProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<Playlist> castStateTrackerProvider,
      Provider<PlaybackService> playbackServiceProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<RemotePlayer> remotePlayerProvider) {
    return new CastSupervisorFactory(castSupervisorProvider, eventEmitterProvider, sourceProvider, castStateTrackerProvider, playbackServiceProvider, featureModuleProvider, castQueueControllerProvider, remotePlayerProvider);
  }

  /**
   * All eight parameters have distinct types, so reordering them fails to compile instead of
   * silently wiring the wrong dependency.
   */
  public static CastEventHandler newCastSupervisor(PlayerStateStore2 playerStateStore,
      PlayerEventEmitter eventEmitter, SourceProvider bufferProvider,
      Playlist castStateTracker, PlaybackService playbackService,
      FeatureModule featureModule, CastQueueController castQueue, RemotePlayer remotePlayer) {
    return new CastEventHandler(playerStateStore, eventEmitter, bufferProvider, castStateTracker, playbackService, featureModule, castQueue, remotePlayer);
  }
}
