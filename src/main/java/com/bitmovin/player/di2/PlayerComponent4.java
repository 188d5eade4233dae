package com.bitmovin.player.di2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.cast.CastEventHandler;
import com.bitmovin.player.cast.CastRemoteControl;
import com.bitmovin.player.cast.CastVolumeSync;
import com.bitmovin.player.di3.BaseUrlExclusionListFactory;
import com.bitmovin.player.di3.CastModule;
import com.bitmovin.player.di3.CastRemoteControlFactory;
import com.bitmovin.player.di3.CastSubtitleSyncFactory;
import com.bitmovin.player.di3.CastVolumeSyncFactory;
import com.bitmovin.player.di3.InitialPlayerStateFactory;
import com.bitmovin.player.di3.PlaybackServiceFactory;
import com.bitmovin.player.di3.ServiceModule;
import com.bitmovin.player.di3.SourceEventEmitterFactory;
import com.bitmovin.player.di3.StreamMetadataObservableFactory;
import com.bitmovin.player.di3.VrRendererFactory;
import com.bitmovin.player.di3.WebvttDecoderFactory;
import com.bitmovin.player.events.EmitterAttachable;
import com.bitmovin.player.source.ExoPlayerStateTranslator;
import com.bitmovin.player.source.FeatureModule;
import com.bitmovin.player.source.FeatureModuleFactory;
import com.bitmovin.player.source.LicenseKeyHolder;
import com.bitmovin.player.source.LiveTimeShifter;
import com.bitmovin.player.source.LiveTimeShifterFactory;
import com.bitmovin.player.source.LocalSourceLoader;
import com.bitmovin.player.source.LocalSourceLoaderFactory;
import com.bitmovin.player.source.PlaybackProcessingService;
import com.bitmovin.player.source.PlaybackProcessingServiceFactory;
import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.PlayerApi;
import com.bitmovin.player.source.PlayerModule;
import com.bitmovin.player.source.PlayerModuleFactory;
import com.bitmovin.player.source.RemotePlayer;
import com.bitmovin.player.source.SourceBundle;
import com.bitmovin.player.source.SourceBundleFactory;
import com.bitmovin.player.source.SourceController;
import com.bitmovin.player.source.SourceControllerFactory;
import com.bitmovin.player.source.SourceRegistry;
import com.bitmovin.player.source.StartOffsetServiceFactory;
import com.bitmovin.player.timeline.PlaybackTimeReporter;
import com.bitmovin.player.util.DependencyCreatorFactory;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root of a three-level object graph: this class holds one instance per player of everything wired
 * in initialize, PlaylistComponent holds one per playlist, and SourceComponentImpl one per source.
 * The nested components read this class's provider fields directly, so those fields must be
 * assigned before any child component is created.
 */
public final class PlayerComponent4 implements PlaybackComponent {
  private Provider<com.bitmovin.player.drm3.DrmSessionManagerCache> drmSessionManagerCacheProvider;

  private Provider<com.bitmovin.player.vr2.ViewingDirectionController> viewingDirectionControllerProvider;

  private Provider<VrRenderer> vrRendererProvider;

  private Provider<com.bitmovin.player.vr.VrRendererHolder> vrRendererHolderProvider;

  private Provider<com.bitmovin.player.vr.VrApiImpl> vrApiProvider;

  private Provider<com.bitmovin.player.ads.ViewGroupWatcher> viewGroupWatcherProvider;

  private Provider<CastVolumeSync> castVolumeSyncProvider;

  private Provider<CastRemoteControl> castRemoteControlProvider;

  private Provider<com.bitmovin.player.core.DefaultPlayer> playerProvider;

  private Provider<com.bitmovin.player.util.TimeSource> timeSourceProvider;

  private Provider<com.bitmovin.player.util.DeviceCapabilities> deviceCapabilitiesProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<com.bitmovin.player.di.singletons.DependencyCreator> dependencyCreatorProvider;

  private Provider<AssetManager> assetManagerProvider;

  private Provider<com.bitmovin.player.dash.SynchronizedClockSource> synchronizedClockSourceProvider;

  private Provider<PlayerConfig> playerConfigProvider;

  private Provider<Context> contextProvider;

  private Provider<Looper> looperProvider;

  private Provider<Handler> handlerProvider;

  private Provider<com.bitmovin.player.events.MainThreadEventEmitter> eventBusProvider;

  private Provider<com.bitmovin.player.store.StateDispatcher> stateDispatcherProvider;

  private Provider<com.bitmovin.player.store.InitialPlayerState> initialPlayerStateProvider;

  private Provider<com.bitmovin.player.store.PlayerStateStore> playerStateStoreProvider;

  private Provider<com.bitmovin.player.source.PlayerConfigService> playerConfigServiceProvider;

  private Provider<com.bitmovin.player.deficiency.PlayerErrorReporter> playerErrorReporterProvider;

  private Provider<com.bitmovin.player.di.singletons.MessageChannel> messageChannelProvider;

  private Provider<LicenseKeyHolder> licenseKeyHolderProvider;

  private Provider<com.bitmovin.player.source.PlayerService> playerServiceProvider;

  private Provider<com.bitmovin.player.license.LicenseManager> licenseManagerProvider;

  private Provider<com.bitmovin.player.buffer.BufferService> bufferServiceProvider;

  private Provider<com.bitmovin.player.trackselection.adaptation.AdaptationLogic> adaptationLogicProvider;

  private Provider<com.bitmovin.player.trackselection.PlayerTrackSelector> trackSelectorProvider;

  private Provider<com.bitmovin.player.exoplayer.BufferLoadControl> bufferLoadControlProvider;

  private Provider<com.bitmovin.player.analytics.AnalyticsListenerHolder> analyticsListenerHolderProvider;

  private Provider<com.bitmovin.player.analytics.AnalyticsCollector> analyticsCollectorProvider;

  private Provider<com.bitmovin.player.bandwidth.BandwidthEstimator> bandwidthEstimatorProvider;

  private Provider<com.bitmovin.player.exoplayer.ExoPlayerAdapter> exoPlayerAdapterProvider;

  private Provider<com.bitmovin.player.sync.SyncTimer> syncTimerProvider;

  private Provider<com.bitmovin.player.sync.ClockSynchronizer> clockSynchronizerProvider;

  private Provider<SourceController> sourceControllerProvider;

  /**
   * Alias of this instance, handed to PlaylistComponentFactory so every playlist component built
   * from this player shares the same player-level providers.
   */
  private final PlayerComponent4 self = this;

  @Override
  public Player getPlayer() {
    return playerProvider.get();
  }

  /**
   * Private so construction goes through factory(), where every argument has already been
   * null-checked.
   */
  private PlayerComponent4(com.bitmovin.player.di3.ContextModule contextModuleParam,
      com.bitmovin.player.di3.CoreModule coreModuleParam, CastModule castModuleParam,
      Context contextParam, PlayerConfig configParam, LicenseKeyHolder licenseKeyHolderParam) {

    initialize(contextModuleParam, coreModuleParam, castModuleParam, contextParam, configParam,
        licenseKeyHolderParam);
  }

  /**
   * Each call returns a fresh factory, and each create() on it builds an independent player graph
   * with no shared singletons.
   */
  public static PlaybackComponent.Factory factory() {
    return new PlayerComponentFactory();
  }

  @Override
  public SeekablePlaylistComponent.Factory playlistFactory() {
    return new PlaylistComponentFactory(self);
  }

  /**
   * Order is binding: each factory stores the Provider references it receives when it is created,
   * so a provider must be assigned before it is passed on. Moving a line above the one that
   * assigns its input would hand a null provider to that factory and fail only when get() is first
   * called. DoubleCheck.provider makes each binding lazy and memoized, so every dependency is
   * built at most once per PlayerComponent4, on first use. The raw (Provider) casts only widen
   * generic types to match the factory signatures; the unchecked warnings they cause are
   * suppressed here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final com.bitmovin.player.di3.ContextModule contextModuleParam,
      final com.bitmovin.player.di3.CoreModule coreModuleParam, final CastModule castModuleParam,
      final Context contextParam, final PlayerConfig configParam,
      final LicenseKeyHolder licenseKeyHolderParam) {
    // Config, context and license holder arrive as ready instances, so InstanceFactory returns the
    // same object from every get() without DoubleCheck. They are never null here because the
    // factory checks them first.
    this.playerConfigProvider = InstanceFactory.create(configParam);
    this.contextProvider = InstanceFactory.create(contextParam);
    // The looper feeds the handler and the handler feeds the main-thread event emitter, so these
    // three must stay in this order.
    this.looperProvider = DoubleCheck.provider(com.bitmovin.player.di3.LooperFactory.create(contextModuleParam, contextProvider));
    this.handlerProvider = DoubleCheck.provider(com.bitmovin.player.di3.HandlerFactory.create(contextModuleParam, looperProvider));
    this.eventBusProvider = DoubleCheck.provider(com.bitmovin.player.events.MainThreadEventEmitterFactory.create(handlerProvider));
    this.stateDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.store.StateDispatcherFactory.create());
    this.initialPlayerStateProvider = DoubleCheck.provider(InitialPlayerStateFactory.create(playerConfigProvider));
    // The state store depends on both the dispatcher and the initial state, which must be assigned
    // on the two lines above.
    this.playerStateStoreProvider = DoubleCheck.provider(com.bitmovin.player.store.PlayerStateStoreFactory.create((Provider) stateDispatcherProvider, (Provider) initialPlayerStateProvider));
    this.playerConfigServiceProvider = DoubleCheck.provider(com.bitmovin.player.source.PlayerConfigServiceFactory.create(contextProvider, playerConfigProvider));
    this.playerErrorReporterProvider = DoubleCheck.provider(com.bitmovin.player.deficiency.PlayerErrorReporterFactory.create(contextProvider, (Provider) eventBusProvider));
    this.messageChannelProvider = DoubleCheck.provider(com.bitmovin.player.util.MessageChannelFactory.create());
    this.licenseKeyHolderProvider = InstanceFactory.create(licenseKeyHolderParam);
    this.playerServiceProvider = DoubleCheck.provider(com.bitmovin.player.source.PlayerServiceFactory.create((Provider) messageChannelProvider));
    // LicenseManager takes the message channel, event bus, license holder, config service, error
    // reporter and player service, so all six are assigned before this line.
    this.licenseManagerProvider = DoubleCheck.provider(com.bitmovin.player.license.LicenseManagerFactory.create((Provider) messageChannelProvider, (Provider) eventBusProvider, licenseKeyHolderProvider, (Provider) playerConfigServiceProvider, (Provider) playerErrorReporterProvider, (Provider) playerServiceProvider));
    this.bufferServiceProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferServiceFactory.create((Provider) playerStateStoreProvider));
    this.adaptationLogicProvider = DoubleCheck.provider(com.bitmovin.player.trackselection.AdaptationLogicFactory.create());
    this.trackSelectorProvider = DoubleCheck.provider(com.bitmovin.player.trackselection.PlayerTrackSelectorFactory.create(adaptationLogicProvider));
    this.bufferLoadControlProvider = DoubleCheck.provider(com.bitmovin.player.exoplayer.BufferLoadControlFactory.create());
    this.analyticsListenerHolderProvider = DoubleCheck.provider(com.bitmovin.player.analytics.AnalyticsListenerHolderFactory.create());
    this.analyticsCollectorProvider = DoubleCheck.provider(com.bitmovin.player.analytics.AnalyticsCollectorFactory.create(analyticsListenerHolderProvider));
    this.bandwidthEstimatorProvider = DoubleCheck.provider(com.bitmovin.player.bandwidth.BandwidthEstimatorFactory.create());
    // The ExoPlayer adapter is shared by the playlist and source components through this single
    // memoized instance. Its seven inputs are all assigned above.
    this.exoPlayerAdapterProvider = DoubleCheck.provider(com.bitmovin.player.exoplayer.ExoPlayerAdapterFactory.create(contextProvider, (Provider) playerStateStoreProvider, trackSelectorProvider, bufferLoadControlProvider, analyticsCollectorProvider, (Provider) bandwidthEstimatorProvider, (Provider) playerConfigServiceProvider));
    this.syncTimerProvider = DoubleCheck.provider(com.bitmovin.player.sync.SyncTimerFactory.create());
    this.clockSynchronizerProvider = DoubleCheck.provider(com.bitmovin.player.sync.ClockSynchronizerFactory.create((Provider) eventBusProvider, (Provider) playerConfigServiceProvider, (Provider) syncTimerProvider));
    // The source controller needs the ExoPlayer adapter, so it comes after that adapter.
    this.sourceControllerProvider = DoubleCheck.provider(SourceControllerFactory.create((Provider) messageChannelProvider, (Provider) playerStateStoreProvider, (Provider) eventBusProvider, (Provider) exoPlayerAdapterProvider));
    this.drmSessionManagerCacheProvider = DoubleCheck.provider(com.bitmovin.player.drm.DrmSessionManagerCacheFactory.create());
    this.viewingDirectionControllerProvider = DoubleCheck.provider(com.bitmovin.player.vr2.ViewingDirectionControllerFactory.create(contextProvider, (Provider) eventBusProvider));
    this.vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create());
    this.vrRendererHolderProvider = DoubleCheck.provider(com.bitmovin.player.vr.VrRendererHolderFactory.create(vrRendererProvider));
    this.vrApiProvider = DoubleCheck.provider(com.bitmovin.player.vr.VrApiImplFactory.create((Provider) eventBusProvider, (Provider) viewingDirectionControllerProvider, (Provider) vrRendererHolderProvider));
    this.viewGroupWatcherProvider = DoubleCheck.provider(com.bitmovin.player.di3.ViewGroupWatcherFactory.create(coreModuleParam));
    this.castVolumeSyncProvider = DoubleCheck.provider(CastVolumeSyncFactory.create(castModuleParam));
    this.castRemoteControlProvider = DoubleCheck.provider(CastRemoteControlFactory.create(castModuleParam));
    // DefaultPlayer takes sixteen providers, including the DRM cache, VR, view-group and cast
    // bindings built just above. That is why those bindings are assigned before it and not grouped
    // with the later ones.
    this.playerProvider = DoubleCheck.provider(com.bitmovin.player.core.DefaultPlayerFactory.create(playerConfigProvider, handlerProvider, (Provider) eventBusProvider, (Provider) playerStateStoreProvider, (Provider) playerConfigServiceProvider, (Provider) playerErrorReporterProvider, (Provider) licenseManagerProvider, (Provider) bufferServiceProvider, (Provider) exoPlayerAdapterProvider, (Provider) clockSynchronizerProvider, sourceControllerProvider, drmSessionManagerCacheProvider, (Provider) vrApiProvider, viewGroupWatcherProvider, castVolumeSyncProvider, (Provider) castRemoteControlProvider));
    // The bindings from here down are not used by DefaultPlayer. They are consumed only by the
    // playlist and source components, which read these fields directly.
    this.timeSourceProvider = DoubleCheck.provider(com.bitmovin.player.util.TimeSourceFactory.create());
    this.deviceCapabilitiesProvider = DoubleCheck.provider(com.bitmovin.player.util.DeviceCapabilitiesFactory.create(contextProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(com.bitmovin.player.di3.SharedPreferencesFactory.create(contextModuleParam, contextProvider));
    this.dependencyCreatorProvider = DoubleCheck.provider(DependencyCreatorFactory.create());
    this.assetManagerProvider = DoubleCheck.provider(com.bitmovin.player.di3.AssetManagerFactory.create(contextModuleParam, contextProvider));
    // The synchronized clock source wraps the clock synchronizer and is used later by each
    // source's manifest loader.
    this.synchronizedClockSourceProvider = DoubleCheck.provider(com.bitmovin.player.dash.SynchronizedClockSourceFactory.create((Provider) clockSynchronizerProvider));
  }

  /**
   * One instance per create(PlaylistConfig) call. It owns playlist-wide state such as the playback
   * state store, source registry and source manager, and borrows player-wide bindings through
   * playerComponent.
   */
  private static final class PlaylistComponent implements SeekablePlaylistComponent {
    private Provider<FeatureModule> featureModuleProvider;

    private Provider<com.bitmovin.player.storage.ImpressionReporter> impressionReporterProvider;

    private Provider<com.bitmovin.player.playlist.PlaylistEventForwarder> playlistEventForwarderProvider;

    private Provider<ExoPlayerStateTranslator> exoPlayerStateTranslatorProvider;

    private Provider<PlaybackService> modulePlaybackServiceProvider;

    private Provider<com.bitmovin.player.time.PlaybackClock> playbackClockProvider;

    private Provider<com.bitmovin.player.timeline.ManifestSource> manifestSourceProvider;

    private Provider<PlaybackProcessingService> playbackProcessingServiceProvider;

    private Provider<com.bitmovin.player.timeline.PlayheadModeController> playheadModeControllerProvider;

    private Provider<com.bitmovin.player.cast.CastQueueController> castQueueControllerProvider;

    private Provider<com.bitmovin.player.playlist.PlaylistController> playlistControllerProvider;

    private Provider<com.bitmovin.player.buffer.BufferApi> bufferApiProvider;

    private Provider<com.bitmovin.player.buffer.BufferLoadController> bufferLoadControllerProvider;

    private Provider<com.bitmovin.player.dashmetadata.MetadataSynchronizer> metadataSynchronizerProvider;

    private Provider<com.bitmovin.player.source2.DiscontinuityTracker> discontinuityTrackerProvider;

    private Provider<com.bitmovin.player.track2.VideoQualityTracker> videoQualityTrackerProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackSync> subtitleTrackSyncProvider;

    private Provider<com.bitmovin.player.source.StartOffsetService> startOffsetServiceProvider;

    private Provider<RemotePlayer> remotePlayerProvider;

    private Provider<CastEventHandler> castEventHandlerProvider;

    private Provider<com.bitmovin.player.subtitle2.CastSubtitleSync> castSubtitleSyncProvider;

    private Provider<com.bitmovin.player.audio.CastAudioSync> castAudioSyncProvider;

    private Provider<com.bitmovin.player.source.PlayerFacade> playerFacadeProvider;

    private Provider<com.bitmovin.player.cast.CastSourceSelector> castSourceSelectorProvider;

    private Provider<com.bitmovin.player.util.ScopeProvider> scopeProvider;

    private Provider<com.bitmovin.player.thumbnail.ThumbnailResolver> thumbnailResolverProvider;

    private Provider<com.bitmovin.player.dashthumbnail.DashThumbnailResolver> dashThumbnailResolverProvider;

    private Provider<com.bitmovin.player.drm3.DefaultDrmSessionManagerProvider> defaultDrmSessionManagerProvider;

    private Provider<PlaylistConfig> playlistConfigProvider;

    private Provider<com.bitmovin.player.store.PlaylistInitialState> playlistInitialStateProvider;

    private Provider<com.bitmovin.player.store.PlaybackStateStore> playbackStateStoreProvider;

    private Provider<com.bitmovin.player.source.DefaultSourceRegistry> sourceRegistryProvider;

    private Provider<com.bitmovin.player.source.SourceManager> sourceManagerProvider;

    private Provider<com.bitmovin.player.trackselection.TrackSelectionState> trackSelectionStateProvider;

    private Provider<LocalSourceLoader> localSourceLoaderProvider;

    private Provider<com.bitmovin.player.buffer.BufferSufficiencyChecker> bufferSufficiencyCheckerProvider;

    private Provider<com.bitmovin.player.timeline.LiveEdgeTracker> liveEdgeTrackerProvider;

    private Provider<com.bitmovin.player.timeline.LiveLatencyManager> liveLatencyManagerProvider;

    private Provider<com.bitmovin.player.timeline.DefaultPlaybackTimeProvider> playbackTimeProvider;

    private Provider<PlaybackTimeReporter> playbackTimeReporterProvider;

    private Provider<LiveTimeShifter> liveTimeShifterProvider;

    private Provider<com.bitmovin.player.timeline.DefaultPlayerSeeker> playerSeekerProvider;

    private Provider<PlayerModule> playerModuleProvider;

    private Provider<PlaybackService> playbackServiceProvider;

    private Provider<com.bitmovin.player.subtitle2.CueController> cueControllerProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityController> videoQualityControllerProvider;

    private Provider<com.bitmovin.player.audioquality.AudioQualityController> audioQualityControllerProvider;

    private Provider<com.bitmovin.player.ads.AdPlayback> adPlaybackProvider;

    private Provider<com.bitmovin.player.ads.AdVolumeSynchronizer> adVolumeSynchronizerProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityHelper> videoQualityHelperProvider;

    private Provider<com.bitmovin.player.lowlatency.LowLatencyApi> lowLatencyApiProvider;

    private Provider<com.bitmovin.player.vr.VrController> vrControllerProvider;

    /**
     * Alias passed to SourceComponentFactory so sources created for this playlist share its
     * providers.
     */
    private final PlaylistComponent playlistComponent = this;

    private final PlayerComponent4 playerComponent;

    /**
     * Each playlist gets its own AdModule and ServiceModule from PlaylistComponentFactory, so
     * module-provided bindings are never shared between playlists.
     */
    private PlaylistComponent(PlayerComponent4 playerComponentParam,
        com.bitmovin.player.di3.AdModule adModuleParam, ServiceModule serviceModuleParam,
        PlaylistConfig configParam) {
      this.playerComponent = playerComponentParam;

      initialize(adModuleParam, serviceModuleParam, configParam);
    }

    /**
     * The same ordering rule as the player-level initialize applies: assign a provider before any
     * factory that takes it. Bindings taken from playerComponent are already complete, because the
     * player initialized in its constructor before it could hand out this factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final com.bitmovin.player.di3.AdModule adModuleParam,
        final ServiceModule serviceModuleParam, final PlaylistConfig configParam) {
      this.playlistConfigProvider = InstanceFactory.create(configParam);
      // The playlist's initial state combines the player config with this playlist's config.
      this.playlistInitialStateProvider = DoubleCheck.provider(com.bitmovin.player.di3.PlaylistInitialStateFactory.create(playerComponent.playerConfigProvider, playlistConfigProvider));
      // The playback state store is layered on the player's state store, so each playlist's state
      // depends on that one player-wide store.
      this.playbackStateStoreProvider = DoubleCheck.provider(com.bitmovin.player.store.PlaybackStateStoreFactory.create(playerComponent.playerStateStoreProvider, playlistInitialStateProvider));
      this.sourceRegistryProvider = DoubleCheck.provider(com.bitmovin.player.source.DefaultSourceRegistryFactory.create(playerComponent.eventBusProvider, (Provider) playbackStateStoreProvider, playlistConfigProvider));
      this.sourceManagerProvider = DoubleCheck.provider(com.bitmovin.player.di.SourceManagerFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceRegistryProvider));
      this.trackSelectionStateProvider = DoubleCheck.provider(com.bitmovin.player.trackselection.TrackSelectionStateFactory.create(playerComponent.playerStateStoreProvider, (Provider) sourceManagerProvider));
      this.localSourceLoaderProvider = DoubleCheck.provider(LocalSourceLoaderFactory.create(playerComponent.contextProvider, playerComponent.playerConfigProvider, (Provider) sourceManagerProvider, playerComponent.trackSelectorProvider, (Provider) trackSelectionStateProvider, playerComponent.exoPlayerAdapterProvider));
      this.bufferSufficiencyCheckerProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferSufficiencyCheckerFactory.create((Provider) sourceManagerProvider));
      this.liveEdgeTrackerProvider = DoubleCheck.provider(com.bitmovin.player.time.LiveEdgeTrackerFactory.create((Provider) playbackStateStoreProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider, playerComponent.messageChannelProvider, playerComponent.playerConfigProvider));
      this.liveLatencyManagerProvider = DoubleCheck.provider(com.bitmovin.player.time.LiveLatencyManagerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, bufferSufficiencyCheckerProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider, (Provider) liveEdgeTrackerProvider));
      this.playbackTimeProvider = DoubleCheck.provider(com.bitmovin.player.time.DefaultPlaybackTimeProviderFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.playbackTimeReporterProvider = DoubleCheck.provider(com.bitmovin.player.time.PlaybackTimeReporterFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.playerConfigProvider, playerComponent.eventBusProvider));
      this.liveTimeShifterProvider = DoubleCheck.provider(LiveTimeShifterFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, (Provider) liveLatencyManagerProvider));
      this.playerSeekerProvider = DoubleCheck.provider(com.bitmovin.player.time.DefaultPlayerSeekerFactory.create((Provider) playbackStateStoreProvider));
      this.playerModuleProvider = DoubleCheck.provider(PlayerModuleFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, playerComponent.playerErrorReporterProvider, playerComponent.exoPlayerAdapterProvider, (Provider) sourceManagerProvider, (Provider) liveTimeShifterProvider, (Provider) playerSeekerProvider));
      this.playbackServiceProvider = DoubleCheck.provider(PlaybackServiceFactory.create(playerModuleProvider, (Provider) liveLatencyManagerProvider));
      this.cueControllerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.CueControllerFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      this.videoQualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.quality.VideoQualityControllerFactory.create(playerComponent.eventBusProvider, playerComponent.deviceCapabilitiesProvider, (Provider) sourceManagerProvider, playerComponent.playerConfigServiceProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.trackSelectorProvider, playerComponent.adaptationLogicProvider, playerComponent.handlerProvider));
      this.audioQualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.audioquality.AudioQualityControllerFactory.create(playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.playerConfigServiceProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.trackSelectorProvider, playerComponent.adaptationLogicProvider, playerComponent.handlerProvider));
      this.adPlaybackProvider = DoubleCheck.provider(com.bitmovin.player.di3.AdPlaybackFactory.create(adModuleParam));
      // Not wrapped in DoubleCheck, so every get() asks the AdModule again. Whether consumers
      // share one instance depends only on what the module returns.
      this.adVolumeSynchronizerProvider = com.bitmovin.player.di3.AdVolumeSynchronizerFactory.create(adModuleParam);
      this.videoQualityHelperProvider = DoubleCheck.provider(com.bitmovin.player.quality.VideoQualityHelperFactory.create(playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider));
      this.lowLatencyApiProvider = DoubleCheck.provider(com.bitmovin.player.lowlatency.LowLatencyApiFactory.create((Provider) liveLatencyManagerProvider));
      this.vrControllerProvider = DoubleCheck.provider(com.bitmovin.player.vr.VrControllerFactory.create(playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.viewingDirectionControllerProvider, playerComponent.vrApiProvider, playerComponent.vrRendererHolderProvider));
      // FeatureModule gathers eighteen providers; every playlist-local one among them must be
      // assigned above this line.
      this.featureModuleProvider = DoubleCheck.provider(FeatureModuleFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, (Provider) liveLatencyManagerProvider, (Provider) playbackTimeProvider, playbackTimeReporterProvider, playbackServiceProvider, (Provider) cueControllerProvider, (Provider) videoQualityControllerProvider, (Provider) audioQualityControllerProvider, adPlaybackProvider, adVolumeSynchronizerProvider, (Provider) videoQualityHelperProvider, (Provider) lowLatencyApiProvider, (Provider) vrControllerProvider, playerComponent.vrApiProvider, playerComponent.trackSelectorProvider, playerComponent.exoPlayerAdapterProvider));
      this.impressionReporterProvider = DoubleCheck.provider(com.bitmovin.player.impression.ImpressionReporterFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.licenseKeyHolderProvider, playerComponent.playerConfigServiceProvider, playerComponent.sharedPreferencesProvider, playerComponent.playerServiceProvider, playerComponent.timeSourceProvider));
      this.playlistEventForwarderProvider = DoubleCheck.provider(com.bitmovin.player.playlist.PlaylistEventForwarderFactory.create((Provider) playbackStateStoreProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider));
      this.exoPlayerStateTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.source.ExoPlayerStateTranslatorFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      // These ServiceModule bindings are unscoped, like the ad volume synchronizer above: each
      // get() calls the module method again.
      this.modulePlaybackServiceProvider = com.bitmovin.player.di3.ServiceModulePlaybackServiceFactory.create(serviceModuleParam);
      this.playbackClockProvider = com.bitmovin.player.di3.PlaybackClockFactory.create(serviceModuleParam);
      this.manifestSourceProvider = DoubleCheck.provider(com.bitmovin.player.timeline.ManifestSourceFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, (Provider) playbackTimeProvider, playbackClockProvider));
      this.playbackProcessingServiceProvider = DoubleCheck.provider(PlaybackProcessingServiceFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playbackServiceProvider, modulePlaybackServiceProvider, (Provider) manifestSourceProvider));
      this.playheadModeControllerProvider = DoubleCheck.provider(com.bitmovin.player.time.PlayheadModeControllerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider, (Provider) manifestSourceProvider));
      // Unscoped as well. The playlist controller and player facade may each receive a separate
      // result unless ServiceModule returns a shared one.
      this.castQueueControllerProvider = com.bitmovin.player.di3.CastQueueControllerFactory.create(serviceModuleParam);
      this.playlistControllerProvider = DoubleCheck.provider(com.bitmovin.player.playlist.PlaylistControllerFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceRegistryProvider, (Provider) sourceManagerProvider, localSourceLoaderProvider, castQueueControllerProvider, playbackServiceProvider, modulePlaybackServiceProvider));
      this.bufferApiProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferApiFactory.create((Provider) sourceManagerProvider, playerComponent.bufferServiceProvider));
      this.bufferLoadControllerProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferLoadControllerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.bufferLoadControlProvider));
      this.metadataSynchronizerProvider = DoubleCheck.provider(com.bitmovin.player.metadata.MetadataSynchronizerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.discontinuityTrackerProvider = DoubleCheck.provider(com.bitmovin.player.media.DiscontinuityTrackerFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.videoQualityTrackerProvider = DoubleCheck.provider(com.bitmovin.player.track.VideoQualityTrackerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      this.subtitleTrackSyncProvider = DoubleCheck.provider(com.bitmovin.player.subtitle.SubtitleTrackSyncFactory.create((Provider) playbackStateStoreProvider, playerComponent.messageChannelProvider, (Provider) cueControllerProvider));
      this.startOffsetServiceProvider = DoubleCheck.provider(StartOffsetServiceFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.messageChannelProvider, (Provider) liveTimeShifterProvider, (Provider) playerSeekerProvider, (Provider) liveEdgeTrackerProvider));
      // The four cast-related bindings below are unscoped module bindings and are assigned before
      // the player facade that takes all of them.
      this.remotePlayerProvider = com.bitmovin.player.di3.RemotePlayerFactory.create(serviceModuleParam);
      this.castEventHandlerProvider = com.bitmovin.player.di3.CastEventHandlerFactory.create(serviceModuleParam);
      this.castSubtitleSyncProvider = CastSubtitleSyncFactory.create(serviceModuleParam);
      this.castAudioSyncProvider = com.bitmovin.player.di3.CastAudioSyncFactory.create(serviceModuleParam);
      // The player facade depends on nearly every playlist binding, so it must stay after all of
      // them. The cast source selector and the providers after it are not among its inputs.
      this.playerFacadeProvider = DoubleCheck.provider(com.bitmovin.player.source.PlayerFacadeFactory.create(playlistConfigProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceRegistryProvider, (Provider) sourceManagerProvider, localSourceLoaderProvider, featureModuleProvider, (Provider) impressionReporterProvider, (Provider) playlistEventForwarderProvider, exoPlayerStateTranslatorProvider, playbackProcessingServiceProvider, playheadModeControllerProvider, (Provider) playlistControllerProvider, (Provider) bufferApiProvider, bufferLoadControllerProvider, (Provider) metadataSynchronizerProvider, discontinuityTrackerProvider, videoQualityTrackerProvider, subtitleTrackSyncProvider, (Provider) manifestSourceProvider, startOffsetServiceProvider, playerComponent.castRemoteControlProvider, castQueueControllerProvider, remotePlayerProvider, castEventHandlerProvider, castSubtitleSyncProvider, castAudioSyncProvider));
      this.castSourceSelectorProvider = com.bitmovin.player.di3.CastSourceSelectorFactory.create(serviceModuleParam);
      this.scopeProvider = DoubleCheck.provider(com.bitmovin.player.util.ScopeProviderFactory.create());
      this.thumbnailResolverProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.ThumbnailResolverFactory.create());
      this.dashThumbnailResolverProvider = DoubleCheck.provider(com.bitmovin.player.dashthumbnail.DashThumbnailResolverFactory.create(thumbnailResolverProvider));
      // The DRM session provider reuses the player-wide session cache, so the cache is shared
      // across all playlists of one player.
      this.defaultDrmSessionManagerProvider = DoubleCheck.provider(com.bitmovin.player.drm.DefaultDrmSessionManagerProviderFactory.create(playerComponent.drmSessionManagerCacheProvider, playerComponent.contextProvider, playerComponent.playerConfigServiceProvider));
    }

    @Override
    public SourceRegistry sourceRegistry() {
      // Memoized, so every caller sees the one registry for this playlist.
      return sourceRegistryProvider.get();
    }

    @Override
    public PlayerApi playerApi() {
      // Returns the memoized PlayerFacade, which is built on first call together with its
      // dependency tree.
      return playerFacadeProvider.get();
    }

    @Override
    public SourceComponent.Factory sourceFactory() {
      // A new factory each call, bound to this playlist and its player.
      return new SourceComponentFactory(playerComponent, playlistComponent);
    }
  }

  /**
   * One instance per source created through SourceComponentFactory, keyed by the source id. It
   * borrows bindings from both the playlist and the player components.
   */
  private static final class SourceComponentImpl implements SourceComponent {
    private Provider<WebvttDecoder> webvttDecoderProvider;

    private Provider<com.bitmovin.player.webvtt.WebvttParser> webvttParserProvider;

    private Provider<com.bitmovin.player.webvtt.CueParser> cueParserProvider;

    private Provider<com.bitmovin.player.imagethumbnail.ImageThumbnailSource> imageThumbnailSourceProvider;

    private Provider<BaseUrlExclusionList> baseUrlExclusionListProvider;

    private Provider<com.bitmovin.player.dash.ExclusionBaseUrlSelector> baseUrlSelectorProvider;

    private Provider<com.bitmovin.player.thumbnail.SourceThumbnailProvider> thumbnailProvider;

    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> periodMetadataObservableProvider;

    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> streamMetadataObservableProvider;

    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> timelineMetadataObservableProvider;

    private Provider<com.bitmovin.player.util.CombinedObservable<com.bitmovin.player.dashmetadata.MetadataItem>> combinedMetadataObservableProvider;

    private Provider<com.bitmovin.player.di.ContentCache> contentCacheProvider;

    private Provider<com.bitmovin.player.di.ManifestLoader> manifestLoaderProvider;

    private Provider<com.bitmovin.player.loading.LoadErrorHandler> loadErrorHandlerProvider;

    private Provider<com.bitmovin.player.track2.DownloadQualityTranslator> downloadQualityTranslatorProvider;

    private Provider<com.bitmovin.player.di.PlaybackEngine> playbackEngineProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityObserver> videoQualityObserverProvider;

    private Provider<com.bitmovin.player.dashmetadata.DashEventStreamMetadataTranslator> dashEventStreamMetadataTranslatorProvider;

    private Provider<com.bitmovin.player.metadata.PeriodMetadataTranslator> periodMetadataTranslatorProvider;

    private Provider<com.bitmovin.player.streammetadata.MetadataDispatcher> metadataDispatcherProvider;

    private Provider<com.bitmovin.player.streammetadata.MetadataBuffer> metadataBufferProvider;

    private Provider<com.bitmovin.player.streammetadata.MetadataQueue> metadataQueueProvider;

    private Provider<com.bitmovin.player.streammetadata.StreamMetadataTranslator> streamMetadataTranslatorProvider;

    private Provider<com.bitmovin.player.time.SourceTimelineTracker> sourceTimelineTrackerProvider;

    private Provider<com.bitmovin.player.drm3.HlsDrmHandler> hlsDrmHandlerProvider;

    private Provider<com.bitmovin.player.source2.SourceDrmProvider> sourceDrmProvider;

    private Provider<com.bitmovin.player.buffer.SourceLoadControl> sourceLoadControlProvider;

    private Provider<com.bitmovin.player.buffer.SourceBufferApi> sourceBufferApiProvider;

    private Provider<com.bitmovin.player.track2.TrackSelectionController> trackSelectionControllerProvider;

    private Provider<String> sourceIdProvider;

    private Provider<com.bitmovin.player.track2.TracksInfoObserver> tracksInfoObserverProvider;

    private Provider<com.bitmovin.player.store.InitialSourceState> initialSourceStateProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityManager> videoQualityManagerProvider;

    private Provider<com.bitmovin.player.store.SourceStateStore> sourceStateStoreProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackManager> subtitleTrackManagerProvider;

    private Provider<EmitterAttachable> emitterAttachableProvider;

    private Provider<com.bitmovin.player.subtitle.SubtitleTrackController> subtitleTrackControllerProvider;

    private Provider<com.bitmovin.player.events.SourceEventEmitter> sourceEventEmitterProvider;

    private Provider<com.bitmovin.player.subtitle2.ForcedSubtitleSelector> forcedSubtitleSelectorProvider;

    private Provider<com.bitmovin.player.timeline.DurationTracker> durationTrackerProvider;

    private Provider<com.bitmovin.player.audio.AudioTrackController> audioTrackControllerProvider;

    private Provider<com.bitmovin.player.source.SourceHolder> sourceHolderProvider;

    private Provider<com.bitmovin.player.audio.AudioSelectionManager> audioSelectionManagerProvider;

    private Provider<com.bitmovin.player.deficiency.SourceEventReporter> sourceEventReporterProvider;

    private Provider<com.bitmovin.player.audio.AudioTrackObserver> audioTrackObserverProvider;

    private Provider<com.bitmovin.player.track2.TrackSupportEvaluator> trackSupportEvaluatorProvider;

    private Provider<com.bitmovin.player.audioquality.AudioQualityManager> audioQualityManagerProvider;

    private Provider<com.bitmovin.player.quality.QualityEvaluator> qualityEvaluatorProvider;

    private Provider<SourceBundle> sourceBundleProvider;

    private Provider<com.bitmovin.player.track2.TrackMatcher> trackMatcherProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackListBuilder> subtitleTrackListBuilderProvider;

    private Provider<com.bitmovin.player.audioquality.AudioQualityTranslator> audioQualityTranslatorProvider;

    private Provider<com.bitmovin.player.audio.TrackGroupIdMapper> trackGroupIdMapperProvider;

    private Provider<com.bitmovin.player.audio.AudioTrackMapper> audioTrackMapperProvider;

    private Provider<com.bitmovin.player.track2.TracksChangeHandler> tracksChangeHandlerProvider;

    private Provider<com.bitmovin.player.source2.ConfiguredLoaderFactory> configuredLoaderFactoryProvider;

    private Provider<com.bitmovin.player.buffer.SourceDurationProvider> sourceDurationProvider;

    private Provider<com.bitmovin.player.buffer.SourceBuffer> sourceBufferProvider;

    private Provider<com.bitmovin.player.track.TrackSelectionStore> trackSelectionStoreProvider;

    private Provider<com.bitmovin.player.source2.MediaSourceStateAggregator> mediaSourceStateAggregatorProvider;

    private Provider<com.bitmovin.player.thumbnail.ThumbnailTrackStore> thumbnailTrackStoreProvider;

    private Provider<com.bitmovin.player.thumbnail.ThumbnailLoader> thumbnailLoaderProvider;

    private final SourceComponentImpl sourceComponent = this;

    private final PlayerComponent4 playerComponent;

    private final PlaylistComponent playlistComponent;

    @SuppressWarnings("unchecked")
    private void initialize(final String sourceIdParam, final EmitterAttachable emitterAttachableParam) {
      this.sourceIdProvider = InstanceFactory.create(sourceIdParam);
      this.initialSourceStateProvider = DoubleCheck.provider(com.bitmovin.player.store.InitialSourceStateFactory.create(sourceIdProvider));
      // The source state store is layered on the playlist's playback state store, which ties it to
      // that playlist.
      this.sourceStateStoreProvider = DoubleCheck.provider(com.bitmovin.player.store.SourceStateStoreFactory.create(playlistComponent.playbackStateStoreProvider, initialSourceStateProvider));
      this.emitterAttachableProvider = InstanceFactory.create(emitterAttachableParam);
      this.sourceEventEmitterProvider = DoubleCheck.provider(SourceEventEmitterFactory.create(emitterAttachableProvider, playerComponent.eventBusProvider));
      this.durationTrackerProvider = DoubleCheck.provider(com.bitmovin.player.time.DurationTrackerFactory.create(sourceIdProvider, (Provider) sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider));
      this.sourceHolderProvider = DoubleCheck.provider(com.bitmovin.player.source.SourceHolderFactory.create(sourceIdProvider, sourceEventEmitterProvider, (Provider) sourceStateStoreProvider, playlistComponent.sourceManagerProvider));
      this.sourceEventReporterProvider = DoubleCheck.provider(com.bitmovin.player.deficiency.SourceEventReporterFactory.create(playerComponent.contextProvider, sourceEventEmitterProvider));
      this.trackSupportEvaluatorProvider = DoubleCheck.provider(com.bitmovin.player.track.TrackSupportEvaluatorFactory.create(playerComponent.playerConfigServiceProvider));
      this.qualityEvaluatorProvider = DoubleCheck.provider(com.bitmovin.player.quality.QualityEvaluatorFactory.create(sourceIdProvider, (Provider) sourceEventReporterProvider, (Provider) trackSupportEvaluatorProvider, playlistComponent.sourceManagerProvider));
      this.trackMatcherProvider = DoubleCheck.provider(com.bitmovin.player.track.TrackMatcherFactory.create());
      this.subtitleTrackListBuilderProvider = DoubleCheck.provider(com.bitmovin.player.subtitle.SubtitleTrackListBuilderFactory.create(playerComponent.playerConfigProvider, sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) trackMatcherProvider));
      // Unscoped: each get() builds a new AudioQualityTranslator from the same inputs. The audio
      // track mapper below holds the provider, not an instance.
      this.audioQualityTranslatorProvider = com.bitmovin.player.audioquality.AudioQualityTranslatorFactory.create(sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) trackSupportEvaluatorProvider, (Provider) sourceEventReporterProvider);
      this.trackGroupIdMapperProvider = DoubleCheck.provider(com.bitmovin.player.audio.TrackGroupIdMapperFactory.create());
      this.audioTrackMapperProvider = DoubleCheck.provider(com.bitmovin.player.audio.AudioTrackMapperFactory.create(sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) audioQualityTranslatorProvider, (Provider) sourceEventReporterProvider, (Provider) trackGroupIdMapperProvider));
      this.tracksChangeHandlerProvider = DoubleCheck.provider(com.bitmovin.player.track.TracksChangeHandlerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) qualityEvaluatorProvider, (Provider) subtitleTrackListBuilderProvider, (Provider) audioTrackMapperProvider, playerComponent.trackSelectorProvider, playerComponent.exoPlayerAdapterProvider));
      this.configuredLoaderFactoryProvider = DoubleCheck.provider(com.bitmovin.player.media.ConfiguredLoaderFactoryFactory.create(playerComponent.playerConfigServiceProvider));
      this.sourceDurationProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SourceDurationProviderFactory.create(sourceIdProvider, (Provider) durationTrackerProvider, (Provider) configuredLoaderFactoryProvider, playerComponent.exoPlayerAdapterProvider));
      this.sourceBufferProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SourceBufferFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider, (Provider) sourceDurationProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.dependencyCreatorProvider));
      this.trackSelectionStoreProvider = DoubleCheck.provider(com.bitmovin.player.track.TrackSelectionStoreFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) trackGroupIdMapperProvider));
      // The aggregator needs the holder, the tracks-change handler, the source buffer and the
      // track selection store, so it stays after all four.
      this.mediaSourceStateAggregatorProvider = DoubleCheck.provider(com.bitmovin.player.media.MediaSourceStateAggregatorFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, playerComponent.exoPlayerAdapterProvider, (Provider) sourceHolderProvider, (Provider) tracksChangeHandlerProvider, (Provider) sourceBufferProvider, (Provider) trackSelectionStoreProvider));
      this.thumbnailTrackStoreProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.ThumbnailTrackStoreFactory.create());
      this.thumbnailLoaderProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.ThumbnailLoaderFactory.create(playerComponent.assetManagerProvider, playerComponent.messageChannelProvider));
      this.webvttDecoderProvider = DoubleCheck.provider(WebvttDecoderFactory.create());
      this.webvttParserProvider = DoubleCheck.provider(com.bitmovin.player.webvtt.WebvttParserFactory.create(webvttDecoderProvider));
      this.cueParserProvider = DoubleCheck.provider(com.bitmovin.player.webvtt.CueParserFactory.create((Provider) thumbnailLoaderProvider, (Provider) webvttParserProvider, (Provider) sourceEventReporterProvider));
      this.imageThumbnailSourceProvider = DoubleCheck.provider(com.bitmovin.player.imagethumbnail.ImageThumbnailSourceFactory.create(playerComponent.messageChannelProvider, (Provider) thumbnailLoaderProvider, (Provider) sourceEventReporterProvider, playlistComponent.scopeProvider));
      // A single exclusion list is shared by the base URL selector for thumbnails and by the
      // manifest loader below.
      this.baseUrlExclusionListProvider = DoubleCheck.provider(BaseUrlExclusionListFactory.create());
      this.baseUrlSelectorProvider = DoubleCheck.provider(com.bitmovin.player.dash.ExclusionBaseUrlSelectorFactory.create(baseUrlExclusionListProvider));
      this.thumbnailProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.SourceThumbnailProviderFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, playlistComponent.sourceManagerProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.deviceCapabilitiesProvider, (Provider) sourceEventReporterProvider, (Provider) thumbnailTrackStoreProvider, cueParserProvider, imageThumbnailSourceProvider, playlistComponent.dashThumbnailResolverProvider, playlistComponent.scopeProvider, (Provider) baseUrlSelectorProvider));
      this.periodMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.PeriodMetadataObservableFactory.create());
      this.streamMetadataObservableProvider = DoubleCheck.provider(StreamMetadataObservableFactory.create());
      this.timelineMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.TimelineMetadataObservableFactory.create());
      // The combined observable needs all three metadata observables, which are also passed
      // separately to their translators further down.
      this.combinedMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.CombinedObservableFactory.create(periodMetadataObservableProvider, streamMetadataObservableProvider, timelineMetadataObservableProvider));
      this.contentCacheProvider = DoubleCheck.provider(com.bitmovin.player.di.ContentCacheFactory.create(playerComponent.contextProvider, playerComponent.playerConfigServiceProvider, playerComponent.bandwidthEstimatorProvider));
      this.manifestLoaderProvider = DoubleCheck.provider(com.bitmovin.player.di.ManifestLoaderFactory.create(playerComponent.playerConfigServiceProvider, playerComponent.synchronizedClockSourceProvider, configuredLoaderFactoryProvider, baseUrlExclusionListProvider));
      this.loadErrorHandlerProvider = DoubleCheck.provider(com.bitmovin.player.loading.LoadErrorHandlerFactory.create((Provider) sourceEventReporterProvider, playerComponent.exoPlayerAdapterProvider));
      this.downloadQualityTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.track.DownloadQualityTranslatorFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      // The playback engine ties the source to the player handler, the playlist's source manager
      // and this source's loaders, so it follows all of them.
      this.playbackEngineProvider = DoubleCheck.provider(com.bitmovin.player.di.PlaybackEngineFactory.create(sourceIdProvider, playerComponent.playerConfigProvider, playerComponent.handlerProvider, playlistComponent.sourceManagerProvider, (Provider) mediaSourceStateAggregatorProvider, (Provider) contentCacheProvider, (Provider) manifestLoaderProvider, (Provider) loadErrorHandlerProvider, downloadQualityTranslatorProvider));
      this.videoQualityObserverProvider = DoubleCheck.provider(com.bitmovin.player.quality.VideoQualityObserverFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.dashEventStreamMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.metadata.DashEventStreamMetadataTranslatorFactory.create(playerComponent.messageChannelProvider, sourceIdProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, timelineMetadataObservableProvider));
      this.periodMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.metadata.PeriodMetadataTranslatorFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, periodMetadataObservableProvider));
      this.metadataDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.streammetadata.MetadataDispatcherFactory.create(playlistComponent.scopeProvider));
      this.metadataBufferProvider = DoubleCheck.provider(com.bitmovin.player.streammetadata.MetadataBufferFactory.create());
      this.metadataQueueProvider = DoubleCheck.provider(com.bitmovin.player.streammetadata.MetadataQueueFactory.create((Provider) metadataDispatcherProvider, (Provider) metadataBufferProvider));
      this.streamMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.streammetadata.StreamMetadataTranslatorFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, streamMetadataObservableProvider, (Provider) metadataQueueProvider, (Provider) sourceEventReporterProvider));
      this.sourceTimelineTrackerProvider = DoubleCheck.provider(com.bitmovin.player.time.SourceTimelineTrackerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.exoPlayerAdapterProvider));
      this.hlsDrmHandlerProvider = DoubleCheck.provider(com.bitmovin.player.drm.HlsDrmHandlerFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider));
      this.sourceDrmProvider = DoubleCheck.provider(com.bitmovin.player.media.SourceDrmProviderFactory.create(sourceIdProvider, playerComponent.playerConfigProvider, playlistComponent.playbackStateStoreProvider, playlistComponent.sourceManagerProvider, playlistComponent.defaultDrmSessionManagerProvider));
      this.sourceLoadControlProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SourceLoadControlFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.bufferLoadControlProvider));
      this.sourceBufferApiProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SourceBufferApiFactory.create((Provider) sourceStateStoreProvider, (Provider) sourceLoadControlProvider));
      this.trackSelectionControllerProvider = DoubleCheck.provider(com.bitmovin.player.track.TrackSelectionControllerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider));
      this.tracksInfoObserverProvider = DoubleCheck.provider(com.bitmovin.player.track.TracksInfoObserverFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) tracksChangeHandlerProvider, playerComponent.exoPlayerAdapterProvider));
      this.videoQualityManagerProvider = DoubleCheck.provider(com.bitmovin.player.quality.VideoQualityManagerFactory.create((Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.subtitleTrackManagerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle.SubtitleTrackManagerFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.subtitleTrackControllerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle.SubtitleTrackControllerFactory.create((Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.forcedSubtitleSelectorProvider = DoubleCheck.provider(com.bitmovin.player.subtitle.ForcedSubtitleSelectorFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider));
      this.audioTrackControllerProvider = DoubleCheck.provider(com.bitmovin.player.audio.AudioTrackControllerFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.audioSelectionManagerProvider = DoubleCheck.provider(com.bitmovin.player.audio.AudioSelectionManagerFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.audioTrackObserverProvider = DoubleCheck.provider(com.bitmovin.player.audio.AudioTrackObserverFactory.create((Provider) sourceStateStoreProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.audioQualityManagerProvider = DoubleCheck.provider(com.bitmovin.player.audioquality.AudioQualityManagerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider));
      // SourceBundle is the root of the per-source graph and takes thirty providers, so it must
      // remain the last assignment.
      this.sourceBundleProvider = DoubleCheck.provider(SourceBundleFactory.create(playerComponent.exoPlayerAdapterProvider, (Provider) sourceStateStoreProvider, playlistComponent.castSourceSelectorProvider, (Provider) durationTrackerProvider, (Provider) mediaSourceStateAggregatorProvider, (Provider) thumbnailProvider, combinedMetadataObservableProvider, (Provider) playbackEngineProvider, videoQualityObserverProvider, dashEventStreamMetadataTranslatorProvider, (Provider) periodMetadataTranslatorProvider, (Provider) streamMetadataTranslatorProvider, sourceTimelineTrackerProvider, (Provider) hlsDrmHandlerProvider, (Provider) sourceDrmProvider, configuredLoaderFactoryProvider, (Provider) sourceBufferApiProvider, downloadQualityTranslatorProvider, (Provider) trackSelectionControllerProvider, tracksInfoObserverProvider, videoQualityManagerProvider, subtitleTrackManagerProvider, subtitleTrackControllerProvider, forcedSubtitleSelectorProvider, (Provider) trackGroupIdMapperProvider, audioTrackControllerProvider, audioSelectionManagerProvider, audioTrackObserverProvider, audioQualityManagerProvider, (Provider) sourceEventReporterProvider));
    }

    /**
     * Private: sources are created only through SourceComponentFactory, which rejects a null id or
     * emitter first.
     */
    private SourceComponentImpl(PlayerComponent4 playerComponentParam,
        PlaylistComponent playlistComponentParam, String sourceIdParam,
        EmitterAttachable emitterAttachableParam) {
      this.playerComponent = playerComponentParam;
      this.playlistComponent = playlistComponentParam;

      initialize(sourceIdParam, emitterAttachableParam);
    }

    @Override
    public SourceBundle sourceBundle() {
      // The first call builds the whole per-source graph, and later calls return the same bundle.
      return sourceBundleProvider.get();
    }
  }

  private static final class SourceComponentFactory implements SourceComponent.Factory {
    private final PlayerComponent4 playerComponent;

    private final PlaylistComponent playlistComponent;

    @Override
    public SourceComponent create(String sourceIdParam, EmitterAttachable emitterAttachableParam) {
      // Null checks run at creation time, so a missing id or emitter fails here and not later
      // inside a lazily built dependency.
      Preconditions.checkNotNull(sourceIdParam);
      Preconditions.checkNotNull(emitterAttachableParam);
      return new SourceComponentImpl(playerComponent, playlistComponent, sourceIdParam, emitterAttachableParam);
    }

    private SourceComponentFactory(PlayerComponent4 playerComponentParam,
        PlaylistComponent playlistComponentParam) {
      this.playerComponent = playerComponentParam;
      this.playlistComponent = playlistComponentParam;
    }
  }

  private static final class PlaylistComponentFactory implements SeekablePlaylistComponent.Factory {
    private final PlayerComponent4 playerComponent;

    @Override
    public SeekablePlaylistComponent create(PlaylistConfig configParam) {
      Preconditions.checkNotNull(configParam);
      // Fresh AdModule and ServiceModule instances per playlist keep module-provided state from
      // leaking between playlists.
      return new PlaylistComponent(playerComponent, new com.bitmovin.player.di3.AdModule(), new ServiceModule(), configParam);
    }

    private PlaylistComponentFactory(PlayerComponent4 playerComponentParam) {
      this.playerComponent = playerComponentParam;
    }
  }

  private static final class PlayerComponentFactory implements PlaybackComponent.Factory {
    @Override
    public PlaybackComponent create(Context contextParam, PlayerConfig configParam,
        LicenseKeyHolder licenseKeyHolderParam) {
      // All three arguments are wrapped by InstanceFactory and must not be null, so they are
      // checked before the graph is wired.
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(configParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // Modules are created here, so each player gets its own ContextModule, CoreModule and
      // CastModule.
      return new PlayerComponent4(new com.bitmovin.player.di3.ContextModule(), new com.bitmovin.player.di3.CoreModule(), new CastModule(), contextParam, configParam, licenseKeyHolderParam);
    }
  }
}
