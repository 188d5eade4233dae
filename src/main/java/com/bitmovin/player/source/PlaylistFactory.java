/*
 * Dagger factory that assembles the PlayerFacade used by this package. It joins local playback
 * inputs with cast inputs. The local side covers the source registry and loader, ExoPlayer state
 * translation, buffering, playhead mode, timing, start offset, and quality, subtitle and
 * discontinuity tracking. The cast side covers remote control, queue, RemotePlayer, cast events,
 * and subtitle and audio sync. PlayerFacade is not imported here, so unlike ServiceFactory and
 * SessionFactory the name resolves to the PlayerFacade type in com.bitmovin.player.source. Several
 * inputs are types that other factories in this package construct, namely LocalSourceLoader,
 * ExoPlayerStateTranslator, PlaybackProcessingService, StartOffsetService and RemotePlayer. get()
 * calls newInstance, which calls the PlayerFacade constructor, and nothing is cached between
 * calls.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.audio.CastAudioSync;
import com.bitmovin.player.buffer.BufferLoadController;
import com.bitmovin.player.cast.CastEventHandler;
import com.bitmovin.player.cast.CastQueueController;
import com.bitmovin.player.cast.CastRemoteControl;
import com.bitmovin.player.dashmetadata.MetadataSyncListener;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.playlist2.PlaylistTransitionListener;
import com.bitmovin.player.playlist2.Playlist;
import com.bitmovin.player.source2.DiscontinuityTracker;
import com.bitmovin.player.storage.ImpressionTracker;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.subtitle2.CastSubtitleSync;
import com.bitmovin.player.subtitle2.SubtitleTrackSync;
import com.bitmovin.player.timeline.PlaybackTimeTranslator;
import com.bitmovin.player.timeline.PlayheadModeController;
import com.bitmovin.player.track2.VideoQualityTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for PlayerFacade with twenty-seven dependencies, covering local playback and cast
 * components. Every provider is resolved whenever get() runs.
 */
public final class PlaylistFactory implements Factory<PlayerFacade> {
  /**
   * PlaylistConfig is the first constructor argument; the same type also feeds
   * PlaylistOptionsFactory's SourceRegistryImpl.
   */
  private final Provider<PlaylistConfig> playlistConfigProvider;

  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  /**
   * Typed as SourceRegistry, not the SourceRegistryImpl that PlaylistOptionsFactory returns; which
   * object arrives depends on the binding.
   */
  private final Provider<SourceRegistry> sourceRegistryProvider;

  private final Provider<SourceProvider> sourceProvider;

  /**
   * LocalSourceLoader is the type PlayerFactory constructs; it is the sixth argument.
   */
  private final Provider<LocalSourceLoader> localSourceLoaderProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  private final Provider<ImpressionTracker> impressionTrackerProvider;

  /**
   * Typed Provider<PlaylistTransitionListener>; its value is the ninth argument.
   */
  private final Provider<PlaylistTransitionListener> playbackMonitorProvider;

  /**
   * ExoPlayerStateTranslator is the type ServiceFactory constructs; it is the tenth argument.
   */
  private final Provider<ExoPlayerStateTranslator> exoPlayerStateTranslatorProvider;

  /**
   * PlaybackProcessingService is the type TrackerFactory constructs; it is the eleventh argument.
   */
  private final Provider<PlaybackProcessingService> playbackProcessingServiceProvider;

  private final Provider<PlayheadModeController> playheadModeControllerProvider;

  /**
   * Typed Provider<Playlist> from the playlist2 package; its value is the thirteenth argument.
   */
  private final Provider<Playlist> playbackMonitorHandlerProvider;

  private final Provider<BufferApi> bufferApiProvider;

  private final Provider<BufferLoadController> bufferLoadControllerProvider;

  private final Provider<MetadataSyncListener> metadataSyncListenerProvider;

  /**
   * DiscontinuityTracker comes from the source2 package; it is the seventeenth argument.
   */
  private final Provider<DiscontinuityTracker> discontinuityTrackerProvider;

  private final Provider<VideoQualityTracker> videoQualityTrackerProvider;

  private final Provider<SubtitleTrackSync> subtitleTrackSyncProvider;

  private final Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider;

  /**
   * StartOffsetService is the type StreamFactory constructs; it is the twenty-first argument.
   */
  private final Provider<StartOffsetService> startOffsetServiceProvider;

  /**
   * This and the following five providers are the cast-side inputs. Nothing here branches on cast
   * state, so building any PlayerFacade requires all of them to be constructible.
   */
  private final Provider<CastRemoteControl> castRemoteControlProvider;

  private final Provider<CastQueueController> castQueueControllerProvider;

  /**
   * RemotePlayer is the type PlayerApiFactory builds; CastHandlerFactory's CastPlayer is not an
   * input to this factory.
   */
  private final Provider<RemotePlayer> remotePlayerProvider;

  private final Provider<CastEventHandler> castEventHandlerProvider;

  /**
   * CastSubtitleSync and CastAudioSync come from different packages, subtitle2 and audio, and are
   * the last two arguments.
   */
  private final Provider<CastSubtitleSync> castSubtitleSyncProvider;

  private final Provider<CastAudioSync> castAudioSyncProvider;

  public PlaylistFactory(Provider<PlaylistConfig> playlistConfigProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<SourceRegistry> sourceRegistryProvider, Provider<SourceProvider> sourceProvider,
      Provider<LocalSourceLoader> localSourceLoaderProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<ImpressionTracker> impressionTrackerProvider,
      Provider<PlaylistTransitionListener> playbackMonitorProvider,
      Provider<ExoPlayerStateTranslator> exoPlayerStateTranslatorProvider,
      Provider<PlaybackProcessingService> playbackProcessingServiceProvider,
      Provider<PlayheadModeController> playheadModeControllerProvider,
      Provider<Playlist> playbackMonitorHandlerProvider,
      Provider<BufferApi> bufferApiProvider,
      Provider<BufferLoadController> bufferLoadControllerProvider,
      Provider<MetadataSyncListener> metadataSyncListenerProvider,
      Provider<DiscontinuityTracker> discontinuityTrackerProvider,
      Provider<VideoQualityTracker> videoQualityTrackerProvider,
      Provider<SubtitleTrackSync> subtitleTrackSyncProvider,
      Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider,
      Provider<StartOffsetService> startOffsetServiceProvider,
      Provider<CastRemoteControl> castRemoteControlProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<RemotePlayer> remotePlayerProvider,
      Provider<CastEventHandler> castEventHandlerProvider,
      Provider<CastSubtitleSync> castSubtitleSyncProvider,
      Provider<CastAudioSync> castAudioSyncProvider) {
    // Stores the providers without calling any, so a dependency that cannot be built only shows up
    // on the first get().
    this.playlistConfigProvider = playlistConfigProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.sourceRegistryProvider = sourceRegistryProvider;
    this.sourceProvider = sourceProvider;
    this.localSourceLoaderProvider = localSourceLoaderProvider;
    this.featureModuleProvider = featureModuleProvider;
    this.impressionTrackerProvider = impressionTrackerProvider;
    this.playbackMonitorProvider = playbackMonitorProvider;
    this.exoPlayerStateTranslatorProvider = exoPlayerStateTranslatorProvider;
    this.playbackProcessingServiceProvider = playbackProcessingServiceProvider;
    this.playheadModeControllerProvider = playheadModeControllerProvider;
    this.playbackMonitorHandlerProvider = playbackMonitorHandlerProvider;
    this.bufferApiProvider = bufferApiProvider;
    this.bufferLoadControllerProvider = bufferLoadControllerProvider;
    this.metadataSyncListenerProvider = metadataSyncListenerProvider;
    this.discontinuityTrackerProvider = discontinuityTrackerProvider;
    this.videoQualityTrackerProvider = videoQualityTrackerProvider;
    this.subtitleTrackSyncProvider = subtitleTrackSyncProvider;
    this.playbackTimeTranslatorProvider = playbackTimeTranslatorProvider;
    this.startOffsetServiceProvider = startOffsetServiceProvider;
    this.castRemoteControlProvider = castRemoteControlProvider;
    this.castQueueControllerProvider = castQueueControllerProvider;
    this.remotePlayerProvider = remotePlayerProvider;
    this.castEventHandlerProvider = castEventHandlerProvider;
    this.castSubtitleSyncProvider = castSubtitleSyncProvider;
    this.castAudioSyncProvider = castAudioSyncProvider;
  }

  @Override
  public PlayerFacade get() {
    // Every provider is resolved in one pass, in parameter order. Any provider that throws aborts
    // creation, and the dependencies already built are not released here. Unscoped bindings yield
    // new instances per PlayerFacade.
    return newInstance(playlistConfigProvider.get(), playerStateStoreProvider.get(), playerEventEmitterProvider.get(), sourceRegistryProvider.get(), sourceProvider.get(), localSourceLoaderProvider.get(), featureModuleProvider.get(), impressionTrackerProvider.get(), playbackMonitorProvider.get(), exoPlayerStateTranslatorProvider.get(), playbackProcessingServiceProvider.get(), playheadModeControllerProvider.get(), playbackMonitorHandlerProvider.get(), bufferApiProvider.get(), bufferLoadControllerProvider.get(), metadataSyncListenerProvider.get(), discontinuityTrackerProvider.get(), videoQualityTrackerProvider.get(), subtitleTrackSyncProvider.get(), playbackTimeTranslatorProvider.get(), startOffsetServiceProvider.get(), castRemoteControlProvider.get(), castQueueControllerProvider.get(), remotePlayerProvider.get(), castEventHandlerProvider.get(), castSubtitleSyncProvider.get(), castAudioSyncProvider.get());
  }

  public static PlaylistFactory create(Provider<PlaylistConfig> playlistConfigProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<SourceRegistry> sourceRegistryProvider, Provider<SourceProvider> sourceProvider,
      Provider<LocalSourceLoader> localSourceLoaderProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<ImpressionTracker> impressionTrackerProvider,
      Provider<PlaylistTransitionListener> playbackMonitorProvider,
      Provider<ExoPlayerStateTranslator> exoPlayerStateTranslatorProvider,
      Provider<PlaybackProcessingService> playbackProcessingServiceProvider,
      Provider<PlayheadModeController> playheadModeControllerProvider,
      Provider<Playlist> playbackMonitorHandlerProvider,
      Provider<BufferApi> bufferApiProvider,
      Provider<BufferLoadController> bufferLoadControllerProvider,
      Provider<MetadataSyncListener> metadataSyncListenerProvider,
      Provider<DiscontinuityTracker> discontinuityTrackerProvider,
      Provider<VideoQualityTracker> videoQualityTrackerProvider,
      Provider<SubtitleTrackSync> subtitleTrackSyncProvider,
      Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider,
      Provider<StartOffsetService> startOffsetServiceProvider,
      Provider<CastRemoteControl> castRemoteControlProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<RemotePlayer> remotePlayerProvider,
      Provider<CastEventHandler> castEventHandlerProvider,
      Provider<CastSubtitleSync> castSubtitleSyncProvider,
      Provider<CastAudioSync> castAudioSyncProvider) {
    // Passes the twenty-seven providers through in the constructor's declared order.
    return new PlaylistFactory(playlistConfigProvider, playerStateStoreProvider, playerEventEmitterProvider, sourceRegistryProvider, sourceProvider, localSourceLoaderProvider, featureModuleProvider, impressionTrackerProvider, playbackMonitorProvider, exoPlayerStateTranslatorProvider, playbackProcessingServiceProvider, playheadModeControllerProvider, playbackMonitorHandlerProvider, bufferApiProvider, bufferLoadControllerProvider, metadataSyncListenerProvider, discontinuityTrackerProvider, videoQualityTrackerProvider, subtitleTrackSyncProvider, playbackTimeTranslatorProvider, startOffsetServiceProvider, castRemoteControlProvider, castQueueControllerProvider, remotePlayerProvider, castEventHandlerProvider, castSubtitleSyncProvider, castAudioSyncProvider);
  }

  /**
   * This is a direct pass-through to the PlayerFacade constructor. The order of arguments is the
   * contract; every type is distinct, so the compiler rejects a reordering.
   */
  public static PlayerFacade newInstance(PlaylistConfig playlistConfig, PlayerStateStore2 playerStateStore,
      PlayerEventEmitter playerEventEmitter, SourceRegistry sourceRegistry,
      SourceProvider sourceProvider, LocalSourceLoader localSourceLoader,
      FeatureModule featureModule, ImpressionTracker impressionTracker,
      PlaylistTransitionListener playbackMonitor,
      ExoPlayerStateTranslator exoPlayerStateTranslator,
      PlaybackProcessingService playbackProcessingService,
      PlayheadModeController playheadModeController,
      Playlist playbackMonitorHandler, BufferApi bufferApi,
      BufferLoadController bufferLoadController, MetadataSyncListener metadataSyncListener,
      DiscontinuityTracker discontinuityTracker, VideoQualityTracker videoQualityTracker,
      SubtitleTrackSync subtitleTrackSync,
      PlaybackTimeTranslator playbackTimeTranslator, StartOffsetService startOffsetService,
      CastRemoteControl castRemoteControl,
      CastQueueController castQueueController, RemotePlayer remotePlayer,
      CastEventHandler castEventHandler, CastSubtitleSync castSubtitleSync,
      CastAudioSync castAudioSync) {
    // Arguments reach the PlayerFacade constructor unchanged and unchecked; a null returned by any
    // provider is passed straight through.
    return new PlayerFacade(playlistConfig, playerStateStore, playerEventEmitter, sourceRegistry, sourceProvider, localSourceLoader, featureModule, impressionTracker, playbackMonitor, exoPlayerStateTranslator, playbackProcessingService, playheadModeController, playbackMonitorHandler, bufferApi, bufferLoadController, metadataSyncListener, discontinuityTracker, videoQualityTracker, subtitleTrackSync, playbackTimeTranslator, startOffsetService, castRemoteControl, castQueueController, remotePlayer, castEventHandler, castSubtitleSync, castAudioSync);
  }
}
