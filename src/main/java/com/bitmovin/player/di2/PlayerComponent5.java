/*
 * Builds one player's object graph in three nested scopes. This component holds the player-wide
 * providers. Each PlaylistComponent made through playlistFactory holds playlist-wide ones and
 * reads the player's fields, and each SourceComponentImpl made from a playlist's sourceFactory
 * holds per-source ones and reads both parents' fields. Every provider is wired once, in
 * dependency order, in its level's initialize; most are memoized and built only on first get().
 * getPlayer, playerApi and sourceBundle are the roots that start building, and each constructor
 * runs initialize before returning, so a child never sees a parent with unassigned fields.
 */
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
import com.bitmovin.player.di3.AdModule;
import com.bitmovin.player.di3.DecoderFactory;
import com.bitmovin.player.di3.EventBusFactory;
import com.bitmovin.player.di3.SessionFactory;
import com.bitmovin.player.di3.PlayerStateFactory2;
import com.bitmovin.player.di3.ManagerFactory;
import com.bitmovin.player.di3.ServiceModule;
import com.bitmovin.player.di3.PlayerStateFactory;
import com.bitmovin.player.di3.SourceTimelineFactory;
import com.bitmovin.player.di3.VrRendererFactory;
import com.bitmovin.player.di3.WebvttDecoderFactory;
import com.bitmovin.player.events.EmitterAttachable;
import com.bitmovin.player.source.ExoPlayerStateTranslator;
import com.bitmovin.player.source.FeatureModule;
import com.bitmovin.player.source.FeatureModuleFactory;
import com.bitmovin.player.source.LicenseKeyHolder;
import com.bitmovin.player.source.LiveTimeShifter;
import com.bitmovin.player.source.ControllerFactory;
import com.bitmovin.player.source.LocalSourceLoader;
import com.bitmovin.player.source.PlayerFactory;
import com.bitmovin.player.source.PlaybackProcessingService;
import com.bitmovin.player.source.TrackerFactory;
import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.PlayerApi;
import com.bitmovin.player.source.PlayerModule;
import com.bitmovin.player.source.PlayerModuleFactory;
import com.bitmovin.player.source.RemotePlayer;
import com.bitmovin.player.source.SourceBundle;
import com.bitmovin.player.source.PlayerCoreFactory;
import com.bitmovin.player.source.SourceController2;
import com.bitmovin.player.source.SourceRegistry;
import com.bitmovin.player.source.StreamFactory;
import com.bitmovin.player.timeline.PlaybackTimeReporter;
import com.bitmovin.player.di.singletons.RegistryFactory;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The IMA flavour (LicensedPlayerComponent: LoaderModule and AdModule; its playlists are
 * VodPlaylistComponents: ServiceModule, no StreamModule). r/g.java under the tree's names: the graph
 * of PlayerComponent4 with the view-group watcher from the LoaderModule and, per playlist, the IMA
 * advertising service (ads.State) as the ad playback, with its ad volume synchronizer and ad event
 * sender, instead of the StreamModule's null ones. Cast stays unwired (AdModule, ServiceModule).
 * The nested components read this class's provider fields directly, so those fields must be
 * assigned before any child component is created.
 */
public final class PlayerComponent5 implements LicensedPlayerComponent {
  /**
   * The player-wide DRM session cache; DefaultPlayer takes it, and every playlist's DRM session
   * provider reuses the same instance.
   */
  private Provider<com.bitmovin.player.drm3.DrmSessionManagerCache> drmSessionManagerCacheProvider;

  /**
   * Shared by the VR API here and by each playlist's VR controller, so all of them drive one
   * viewing-direction controller.
   */
  private Provider<com.bitmovin.player.vr2.ViewingDirectionController> viewingDirectionControllerProvider;

  /**
   * The only input of the renderer holder below; nothing else takes the renderer directly.
   */
  private Provider<VrRenderer> vrRendererProvider;

  /**
   * Passed to the VR API and to each playlist's VR controller, so both work on one holder.
   */
  private Provider<com.bitmovin.player.vr.VrRendererHolder> vrRendererHolderProvider;

  /**
   * Taken by DefaultPlayer and, per playlist, by the VR controller and FeatureModule.
   */
  private Provider<com.bitmovin.player.api.vr.VrApi> vrApiProvider;

  /**
   * Built from this player's LoaderModule; DefaultPlayer and every playlist's ad playback receive
   * this one watcher.
   */
  private Provider<com.bitmovin.player.ads.ViewGroupWatcher> viewGroupWatcherProvider;

  /**
   * Comes from the AdModule and goes only to DefaultPlayer.
   */
  private Provider<CastVolumeSync> castVolumeSyncProvider;

  /**
   * Also from the AdModule; DefaultPlayer and each playlist's player facade take it.
   */
  private Provider<CastRemoteControl> castRemoteControlProvider;

  /**
   * The root of the player-level graph; getPlayer resolves it, which builds DefaultPlayer and
   * everything it takes.
   */
  private Provider<com.bitmovin.player.core.DefaultPlayer> playerProvider;

  /**
   * Holds a TimeProvider. Only playlist bindings take it: the live edge tracker, the live latency
   * manager, the FrameRateMonitor binding and the impression tracker.
   */
  private Provider<com.bitmovin.player.di.singletons.TimeProvider> timeSourceProvider;

  /**
   * Holds a ScopeHolder built from the context; each playlist's video quality selector and each
   * source's thumbnail provider take it.
   */
  private Provider<com.bitmovin.player.di.singletons.ScopeHolder> deviceCapabilitiesProvider;

  /**
   * Read only by each playlist's impression tracker.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Read only by each source's buffer range reporter.
   */
  private Provider<com.bitmovin.player.di.singletons.DependencyCreator> dependencyCreatorProvider;

  /**
   * Read only by each source's thumbnail asset loader.
   */
  private Provider<AssetManager> assetManagerProvider;

  /**
   * Read only by each source's manifest loader.
   */
  private Provider<com.bitmovin.player.dash.CustomDashMediaSource.UtcTimestampProvider> synchronizedClockSourceProvider;

  /**
   * Holds the PlayerConfig passed to create; this one object is read at all three levels.
   */
  private Provider<PlayerConfig> playerConfigProvider;

  private Provider<Context> contextProvider;

  /**
   * The only input of the handler provider.
   */
  private Provider<Looper> looperProvider;

  /**
   * Used by the event bus, DefaultPlayer, each playlist's video and audio quality selectors and
   * each source's playback engine, so all of them share one handler.
   */
  private Provider<Handler> handlerProvider;

  /**
   * The player-wide event emitter; nearly every binding at all three levels takes it.
   */
  private Provider<com.bitmovin.player.events.PlayerEventEmitter> eventBusProvider;

  /**
   * This and the initial state below feed only the player state store.
   */
  private Provider<com.bitmovin.player.store.DefaultStateStore> stateDispatcherProvider;

  private Provider<com.bitmovin.player.store.PlayerState2> initialPlayerStateProvider;

  /**
   * Declared as VolumeStateStore. It is the player-wide store under each playlist's playback state
   * store, and it also feeds the buffer API, the ExoPlayer adapter, the source controller and
   * DefaultPlayer.
   */
  private Provider<com.bitmovin.player.store.VolumeStateStore> playerStateStoreProvider;

  /**
   * Holds a ConfigService built from context and config; bindings at all three levels take this
   * one instance.
   */
  private Provider<com.bitmovin.player.source.ConfigService> playerConfigServiceProvider;

  /**
   * Taken by the licence controller, DefaultPlayer and each playlist's player module.
   */
  private Provider<com.bitmovin.player.deficiency.PlayerErrorSink> playerErrorReporterProvider;

  /**
   * Holds a ScopeProvider that almost every stateful binding at all three levels receives, often
   * as its first argument.
   */
  private Provider<com.bitmovin.player.di.singletons.ScopeProvider> messageChannelProvider;

  private Provider<LicenseKeyHolder> licenseKeyHolderProvider;

  /**
   * Holds an HttpClient; the licence controller and each playlist's impression tracker use it.
   */
  private Provider<com.bitmovin.player.source.HttpClient> playerServiceProvider;

  /**
   * Built from six inputs and taken only by DefaultPlayer.
   */
  private Provider<com.bitmovin.player.license.LicenseController> licenseManagerProvider;

  /**
   * Taken by DefaultPlayer and by each playlist's buffer API.
   */
  private Provider<com.bitmovin.player.api.buffer.BufferApi> bufferServiceProvider;

  /**
   * The track-selection factory shared by the track selector and by each playlist's video and
   * audio quality selectors.
   */
  private Provider<com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory> adaptationLogicProvider;

  /**
   * One selector per player. The ExoPlayer adapter, the local source loader, the quality
   * selectors, FeatureModule and several per-source track bindings all take it, so every track
   * decision goes through one object.
   */
  private Provider<com.bitmovin.player.trackselection.TrackSelector> trackSelectorProvider;

  /**
   * One load control per player; each playlist's buffer load controller and each source's local
   * buffer level provider build on it.
   */
  private Provider<com.bitmovin.player.exoplayer.BufferLoadControl> bufferLoadControlProvider;

  /**
   * The only input of the analytics collector, which in turn feeds only the ExoPlayer adapter.
   */
  private Provider<com.google.android.exoplayer2.analytics.ReadingPeriodTracker> analyticsListenerHolderProvider;

  private Provider<com.bitmovin.player.analytics.AnalyticsCollector> analyticsCollectorProvider;

  /**
   * Shared by the ExoPlayer adapter and by each source's content cache.
   */
  private Provider<com.bitmovin.player.allocation.BandwidthMeter> bandwidthEstimatorProvider;

  /**
   * The most widely shared binding: one adapter per player, read by nearly every playlist and
   * source binding.
   */
  private Provider<com.bitmovin.player.exoplayer.PlayerFacade> exoPlayerAdapterProvider;

  /**
   * The clock synchronizer's only input apart from the event bus and the config service.
   */
  private Provider<com.bitmovin.player.sync.TimerProvider> syncTimerProvider;

  /**
   * Taken by DefaultPlayer and by the synchronized clock source at the end of initialize, so both
   * use one synchronizer.
   */
  private Provider<com.bitmovin.player.sync.ClockSynchronizer> clockSynchronizerProvider;

  /**
   * Built from the ScopeProvider, both state stores, the event bus and the adapter, and taken only
   * by DefaultPlayer.
   */
  private Provider<SourceController2> sourceControllerProvider;

  /**
   * Alias of this instance, handed to PlaylistComponentFactory so every playlist component built
   * from this player shares the same player-level providers.
   */
  private final PlayerComponent5 self = this;

  @Override
  public Player getPlayer() {
    // The first call builds DefaultPlayer through its DoubleCheck; later calls return that same
    // object.
    return playerProvider.get();
  }

  /**
   * Private so construction goes through factory(), where every argument has already been
   * null-checked.
   */
  private PlayerComponent5(com.bitmovin.player.di3.ContextModule contextModuleParam,
      com.bitmovin.player.di3.LoaderModule loaderModuleParam, AdModule adModuleParam,
      Context contextParam, PlayerConfig configParam, LicenseKeyHolder licenseKeyHolderParam) {

    // initialize runs before the constructor returns, so no caller can reach a half-wired
    // component.
    initialize(contextModuleParam, loaderModuleParam, adModuleParam, contextParam, configParam,
        licenseKeyHolderParam);
  }

  /**
   * Each call returns a fresh factory, and each create() on it builds an independent player graph
   * with no shared singletons.
   */
  public static LicensedPlayerComponent.LicensedPlayerComponentFactory factory() {
    return new PlayerComponentFactory();
  }

  @Override
  public VodPlaylistComponent.VodPlaylistComponentFactory playlistFactory() {
    // Passes self, so every playlist reads these already-assigned fields; each call gives a new
    // factory, but all of them point at this one component.
    return new PlaylistComponentFactory(self);
  }

  /**
   * Order is binding: each factory stores the Provider references it receives when it is created,
   * so a provider must be assigned before it is passed on. Moving a line above the one that
   * assigns its input would hand a null provider to that factory and fail only when get() is first
   * called. DoubleCheck.provider makes each binding lazy and memoized, so every dependency is
   * built at most once per PlayerComponent5, on first use. The raw (Provider) casts only widen
   * generic types to match the factory signatures; the unchecked warnings they cause are
   * suppressed here.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final com.bitmovin.player.di3.ContextModule contextModuleParam,
      final com.bitmovin.player.di3.LoaderModule loaderModuleParam, final AdModule adModuleParam,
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
    this.eventBusProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.events.HandlerEventDispatcherFactory.create(handlerProvider));
    // Has no inputs, so it can sit anywhere above the state store, its only consumer.
    this.stateDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.store.SingletonFactory.getInstance());
    // Built from the config alone; the player state store below is its only consumer.
    this.initialPlayerStateProvider = DoubleCheck.provider(PlayerStateFactory2.create(playerConfigProvider));
    // The state store depends on both the dispatcher and the initial state, which must be assigned
    // on the two lines above.
    this.playerStateStoreProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.store.SessionFactory.create((Provider) stateDispatcherProvider, (Provider) initialPlayerStateProvider));
    // Needs only context and config, both set above. It sits early because so many later bindings
    // take it.
    this.playerConfigServiceProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.source.PlayerConfigFactory.create(contextProvider, playerConfigProvider));
    // Needs the event bus, so it must follow the three-step looper, handler and emitter chain.
    this.playerErrorReporterProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.deficiency.HttpSourceFactory.create(contextProvider, (Provider) eventBusProvider));
    // Has no inputs; it must be set before the player service, its first consumer.
    this.messageChannelProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.di.singletons.MonitorFactory.instance());
    // Wrapped as given, like config and context; the licence controller a few lines down is the
    // first binding to take it.
    this.licenseKeyHolderProvider = InstanceFactory.create(licenseKeyHolderParam);
    // Takes the ScopeProvider set two lines up.
    this.playerServiceProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.source.StoreFactory.create((Provider) messageChannelProvider));
    // LicenseManager takes the message channel, event bus, license holder, config service, error
    // reporter and player service, so all six are assigned before this line.
    this.licenseManagerProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.license.SourceCacheFactory.create((Provider) messageChannelProvider, (Provider) eventBusProvider, licenseKeyHolderProvider, (Provider) playerConfigServiceProvider, (Provider) playerErrorReporterProvider, (Provider) playerServiceProvider));
    // Needs the player state store, set further up.
    this.bufferServiceProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.buffer.TrackFactory.create((Provider) playerStateStoreProvider));
    // Has no inputs; it must come before the track selector, which takes it.
    this.adaptationLogicProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.trackselection.ControlledTrackSelectionFactoryProvider.create());
    // Memoized, so the adapter, the quality selectors and the per-source track bindings share one
    // selector.
    this.trackSelectorProvider = DoubleCheck.provider(com.bitmovin.player.trackselection.PlayerTrackSelectorFactory.create(adaptationLogicProvider));
    this.bufferLoadControlProvider = DoubleCheck.provider(com.bitmovin.player.exoplayer.BufferLoadControlFactory.getInstance());
    this.analyticsListenerHolderProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.analytics.NoArgFactory.getInstance());
    // Must follow the listener holder, its only input.
    this.analyticsCollectorProvider = DoubleCheck.provider(com.bitmovin.player.analytics.ReadingPeriodTrackerFactory.create(analyticsListenerHolderProvider));
    // Has no inputs; it is set before the ExoPlayer adapter below reads it.
    this.bandwidthEstimatorProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.allocation.ManualBandwidthMeterProvider.create());
    // The ExoPlayer adapter is shared by the playlist and source components through this single
    // memoized instance. Its seven inputs are all assigned above.
    this.exoPlayerAdapterProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.exoplayer.ExoPlayerAdapterFactory.create(contextProvider, (Provider) playerStateStoreProvider, trackSelectorProvider, bufferLoadControlProvider, analyticsCollectorProvider, (Provider) bandwidthEstimatorProvider, (Provider) playerConfigServiceProvider));
    // Has no inputs; it must come before the clock synchronizer, which takes it.
    this.syncTimerProvider = DoubleCheck.provider(com.bitmovin.player.sync.TimerFactoryProvider.create());
    // Needs the event bus, the config service and the timer. The synchronized clock source at the
    // end of initialize wraps this same instance.
    this.clockSynchronizerProvider = DoubleCheck.provider(com.bitmovin.player.sync.ClockSynchronizerFactory.create((Provider) eventBusProvider, (Provider) playerConfigServiceProvider, (Provider) syncTimerProvider));
    // The source controller needs the ExoPlayer adapter, so it comes after that adapter.
    this.sourceControllerProvider = DoubleCheck.provider(com.bitmovin.player.source.SessionFactory.create((Provider) messageChannelProvider, (Provider) playerStateStoreProvider, (Provider) eventBusProvider, (Provider) exoPlayerAdapterProvider));
    // Has no inputs; it is set here so that it precedes DefaultPlayer, which takes it.
    this.drmSessionManagerCacheProvider = DoubleCheck.provider(com.bitmovin.player.drm3.DrmSessionManagerCacheFactory.instance());
    // Needs context and event bus; it must come before the VR API.
    this.viewingDirectionControllerProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.vr2.ViewingDirectionControllerFactory.create(contextProvider, (Provider) eventBusProvider));
    // Has no inputs; the holder on the next line wraps it.
    this.vrRendererProvider = DoubleCheck.provider(VrRendererFactory.create());
    this.vrRendererHolderProvider = DoubleCheck.provider(com.bitmovin.player.vr.VrRendererFactory.create(vrRendererProvider));
    // Needs the event bus, the viewing-direction controller and the renderer holder, all set just
    // above.
    this.vrApiProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.vr.RendererFactory.create((Provider) eventBusProvider, (Provider) viewingDirectionControllerProvider, (Provider) vrRendererHolderProvider));
    // The ad view group is watched through the LoaderModule's watcher, which the ads play in.
    this.viewGroupWatcherProvider = DoubleCheck.provider(com.bitmovin.player.di3.ApiConfigFactory.create(loaderModuleParam));
    // Both cast bindings come from the AdModule instance that create made for this player.
    this.castVolumeSyncProvider = DoubleCheck.provider(SessionFactory.create(adModuleParam));
    this.castRemoteControlProvider = DoubleCheck.provider(DecoderFactory.create(adModuleParam));
    // DefaultPlayer takes sixteen providers, including the DRM cache, VR, view-group and cast
    // bindings built just above. That is why those bindings are assigned before it and not grouped
    // with the later ones.
    this.playerProvider = DoubleCheck.provider(com.bitmovin.player.core.PlayerFactory2.create(playerConfigProvider, handlerProvider, (Provider) eventBusProvider, (Provider) playerStateStoreProvider, (Provider) playerConfigServiceProvider, (Provider) playerErrorReporterProvider, (Provider) licenseManagerProvider, (Provider) bufferServiceProvider, (Provider) exoPlayerAdapterProvider, (Provider) clockSynchronizerProvider, sourceControllerProvider, drmSessionManagerCacheProvider, (Provider) vrApiProvider, viewGroupWatcherProvider, castVolumeSyncProvider, (Provider) castRemoteControlProvider));
    // The bindings from here down are not used by DefaultPlayer. They are consumed only by the
    // playlist and source components, which read these fields directly.
    this.timeSourceProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.di.singletons.BridgeFactory.instance());
    // Like the other bindings from here down, it is set after DefaultPlayer. That works because no
    // playlist or source component exists until initialize has returned.
    this.deviceCapabilitiesProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.di.singletons.ContextBoundFactory.create(contextProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(com.bitmovin.player.di3.SharedPreferencesFactory.create(contextModuleParam, contextProvider));
    this.dependencyCreatorProvider = DoubleCheck.provider(RegistryFactory.instance());
    // Comes from the ContextModule with the context, like the looper, handler and shared
    // preferences.
    this.assetManagerProvider = DoubleCheck.provider(com.bitmovin.player.di3.AssetManagerFactory.create(contextModuleParam, contextProvider));
    // The synchronized clock source wraps the clock synchronizer and is used later by each
    // source's manifest loader.
    this.synchronizedClockSourceProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.dash.SourceFactory.create((Provider) clockSynchronizerProvider));
  }

  /**
   * One instance per create(PlaylistConfig) call. It owns playlist-wide state such as the playback
   * state store, source registry and source manager, and borrows player-wide bindings through
   * playerComponent.
   */
  private static final class PlaylistComponent implements VodPlaylistComponent {
    /**
     * Taken only by the player facade.
     */
    private Provider<FeatureModule> featureModuleProvider;

    /**
     * Taken only by the player facade. Within this playlist nothing else depends on it.
     */
    private Provider<com.bitmovin.player.storage.ImpressionTracker> impressionReporterProvider;

    /**
     * Holds a PlaylistTransitionTracker built from the state store, adapter, event bus and source
     * manager; the player facade takes it.
     */
    private Provider<com.bitmovin.player.playlist2.PlaylistTransitionTracker> playlistEventForwarderProvider;

    /**
     * Taken only by the player facade.
     */
    private Provider<ExoPlayerStateTranslator> exoPlayerStateTranslatorProvider;

    /**
     * One of two PlaybackService bindings in a playlist. This one comes from the ServiceModule and
     * is not wrapped in DoubleCheck. The other, playbackServiceProvider, is memoized and built
     * from the player module and the live latency manager. The processing service and the playlist
     * controller take both.
     */
    private Provider<PlaybackService> modulePlaybackServiceProvider;

    /**
     * Comes from the ServiceModule without DoubleCheck; only the manifest source takes it.
     */
    private Provider<com.bitmovin.player.timeline.PlaybackTimeProvider> playbackClockProvider;

    /**
     * Built from the event bus alone; only the ad playback takes it.
     */
    private Provider<com.bitmovin.player.ads.ExtendedAdPlaybackListener> adEventSenderProvider;

    /**
     * Shared by the playback processing service, the playhead mode controller and the player
     * facade, so all three see one manifest source.
     */
    private Provider<com.bitmovin.player.timeline.ManifestSource> manifestSourceProvider;

    private Provider<PlaybackProcessingService> playbackProcessingServiceProvider;

    private Provider<com.bitmovin.player.timeline.PlayheadModeController> playheadModeControllerProvider;

    /**
     * A ServiceModule binding without DoubleCheck, taken by both the playlist controller and the
     * player facade.
     */
    private Provider<com.bitmovin.player.cast.CastQueueController> castQueueControllerProvider;

    /**
     * Taken only by the player facade.
     */
    private Provider<com.bitmovin.player.playlist2.PlaylistController> playlistControllerProvider;

    /**
     * Combines the playlist's source manager with the player-wide buffer API.
     */
    private Provider<com.bitmovin.player.buffer.SourceBufferApi> bufferApiProvider;

    /**
     * Builds on the player's single load control; taken only by the player facade.
     */
    private Provider<com.bitmovin.player.buffer.BufferLoadController> bufferLoadControllerProvider;

    private Provider<com.bitmovin.player.dashmetadata.MetadataSynchronizer> metadataSynchronizerProvider;

    private Provider<com.bitmovin.player.source2.DiscontinuityTracker> discontinuityTrackerProvider;

    private Provider<com.bitmovin.player.track2.VideoQualityTracker> videoQualityTrackerProvider;

    /**
     * Built from the state store, the ScopeProvider and the cue controller; taken only by the
     * player facade.
     */
    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackSync> subtitleTrackSyncProvider;

    /**
     * Needs the live time shifter, the seeker and the live edge tracker; taken only by the player
     * facade.
     */
    private Provider<com.bitmovin.player.source.StartOffsetService> startOffsetServiceProvider;

    private Provider<RemotePlayer> remotePlayerProvider;

    private Provider<CastEventHandler> castEventHandlerProvider;

    private Provider<com.bitmovin.player.subtitle2.CastSubtitleSync> castSubtitleSyncProvider;

    private Provider<com.bitmovin.player.audio.CastAudioSync> castAudioSyncProvider;

    private Provider<com.bitmovin.player.source.PlayerFacade> playerFacadeProvider;

    /**
     * Set after the facade because only each source's bundle reads it.
     */
    private Provider<com.bitmovin.player.cast.CastSourceSelector> castSourceSelectorProvider;

    /**
     * Holds an HlsTag; read only by the source-level thumbnail and metadata bindings.
     */
    private Provider<com.bitmovin.player.di.singletons.HlsTag> scopeProvider;

    /**
     * The only input of the DASH thumbnail resolver.
     */
    private Provider<com.bitmovin.player.thumbnail.ThumbnailTileProvider> thumbnailResolverProvider;

    /**
     * Read by each source's thumbnail provider, so all sources of a playlist share one resolver.
     */
    private Provider<com.bitmovin.player.dashthumbnail.DashThumbnailResolver> dashThumbnailResolverProvider;

    /**
     * Read by each source's DRM provider.
     */
    private Provider<com.bitmovin.player.drm3.DrmSessionManagerProvider2> defaultDrmSessionManagerProvider;

    /**
     * Holds the PlaylistConfig passed to create; the initial state, the source registry and the
     * player facade take it.
     */
    private Provider<PlaylistConfig> playlistConfigProvider;

    /**
     * Built from the player config and the playlist config; only the playback state store reads
     * it.
     */
    private Provider<com.bitmovin.player.store.PlaybackState> playlistInitialStateProvider;

    /**
     * The playlist's state store. Almost every playlist binding takes it, as do each source's
     * state store and DRM provider. Two playlists of one player get separate stores of this kind
     * on the same player store.
     */
    private Provider<com.bitmovin.player.store.PlayerStateStore2> playbackStateStoreProvider;

    /**
     * Shared by the source manager, the playlist controller and the player facade, and returned by
     * sourceRegistry().
     */
    private Provider<com.bitmovin.player.source.SourceRegistryImpl> sourceRegistryProvider;

    /**
     * Holds a SourceProvider built from the state store and the registry. It is the most used
     * playlist binding, and most per-source bindings read it too.
     */
    private Provider<com.bitmovin.player.source.SourceProvider> sourceManagerProvider;

    /**
     * Holds a TrackOverrideSelector; only the local source loader takes it.
     */
    private Provider<com.bitmovin.player.trackselection.TrackOverrideSelector> trackSelectionStateProvider;

    /**
     * Taken by the playlist controller and the player facade.
     */
    private Provider<LocalSourceLoader> localSourceLoaderProvider;

    /**
     * Only the live latency manager takes it.
     */
    private Provider<com.bitmovin.player.buffer.BufferSufficiencyChecker> bufferSufficiencyCheckerProvider;

    /**
     * Taken by the live latency manager and the start offset service.
     */
    private Provider<com.bitmovin.player.timeline.LiveEdgeTracker> liveEdgeTrackerProvider;

    /**
     * Taken by the live time shifter, the memoized playback service, the ad playback, the
     * low-latency API and FeatureModule.
     */
    private Provider<com.bitmovin.player.timeline.LiveLatencyManager> liveLatencyManagerProvider;

    /**
     * Taken by FeatureModule and the manifest source.
     */
    private Provider<com.bitmovin.player.timeline.DefaultPlaybackTimeProvider> playbackTimeProvider;

    private Provider<PlaybackTimeReporter> playbackTimeReporterProvider;

    /**
     * Taken by the player module and the start offset service.
     */
    private Provider<LiveTimeShifter> liveTimeShifterProvider;

    /**
     * Built only from the playback state store; the player module and the start offset service
     * take it.
     */
    private Provider<com.bitmovin.player.timeline.DefaultPlayerSeeker> playerSeekerProvider;

    /**
     * Together with the live latency manager, the only input of the memoized playback service.
     */
    private Provider<PlayerModule> playerModuleProvider;

    private Provider<PlaybackService> playbackServiceProvider;

    /**
     * Taken by FeatureModule and the subtitle track sync.
     */
    private Provider<com.bitmovin.player.subtitle2.CueController> cueControllerProvider;

    private Provider<com.bitmovin.player.quality.VideoQualitySelector> videoQualityControllerProvider;

    private Provider<com.bitmovin.player.audio2.AudioQualitySelection> audioQualityControllerProvider;

    /**
     * Takes the ad event sender, the memoized playback service and the player's view-group
     * watcher; the ad volume synchronizer and FeatureModule take it.
     */
    private Provider<com.bitmovin.player.ads.AdPlayback> adPlaybackProvider;

    private Provider<com.bitmovin.player.ads.AdVolumeSynchronizer> adVolumeSynchronizerProvider;

    private Provider<com.bitmovin.player.quality.FrameRateMonitor> videoQualityHelperProvider;

    private Provider<com.bitmovin.player.lowlatency.TimeServiceLowLatencyApi> lowLatencyApiProvider;

    /**
     * Built from the player-wide VR bindings and this playlist's source manager.
     */
    private Provider<com.bitmovin.player.vr.VrController> vrControllerProvider;

    /**
     * Alias passed to SourceComponentFactory so sources created for this playlist share its
     * providers.
     */
    private final PlaylistComponent playlistComponent = this;

    /**
     * The parent component whose provider fields this playlist reads directly.
     */
    private final PlayerComponent5 playerComponent;

    /**
     * Each playlist gets its own ServiceModule from PlaylistComponentFactory, so module-provided
     * bindings are never shared between playlists.
     */
    private PlaylistComponent(PlayerComponent5 playerComponentParam,
        ServiceModule serviceModuleParam, PlaylistConfig configParam) {
      // Stored before initialize, which reads the parent's fields through it; in the other order
      // the first such read would throw.
      this.playerComponent = playerComponentParam;

      // Runs inside the constructor, so by the time create returns every playlist field is set,
      // which the source components rely on.
      initialize(serviceModuleParam, configParam);
    }

    /**
     * The same ordering rule as the player-level initialize applies: assign a provider before any
     * factory that takes it. Bindings taken from playerComponent are already complete, because the
     * player initialized in its constructor before it could hand out this factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ServiceModule serviceModuleParam,
        final PlaylistConfig configParam) {
      // Wrapped as given; the factory has already rejected a null config.
      this.playlistConfigProvider = InstanceFactory.create(configParam);
      // The playlist's initial state combines the player config with this playlist's config.
      this.playlistInitialStateProvider = DoubleCheck.provider(com.bitmovin.player.di3.PlayerModelFactory.create(playerComponent.playerConfigProvider, playlistConfigProvider));
      // The playback state store is layered on the player's state store, so each playlist's state
      // depends on that one player-wide store.
      this.playbackStateStoreProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.store.ProviderFactory.create(playerComponent.playerStateStoreProvider, playlistInitialStateProvider));
      // Needs the event bus, the state store and the playlist config, and must come before the
      // source manager.
      this.sourceRegistryProvider = DoubleCheck.provider(com.bitmovin.player.source.PlaylistOptionsFactory.create(playerComponent.eventBusProvider, (Provider) playbackStateStoreProvider, playlistConfigProvider));
      // Combines the state store and the registry, set on the two lines above.
      this.sourceManagerProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.source.ManagerFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceRegistryProvider));
      // Reads the player-wide state store rather than the playlist one, plus the source manager.
      this.trackSelectionStateProvider = DoubleCheck.provider(com.bitmovin.player.trackselection.PlayerComponentFactory.create(playerComponent.playerStateStoreProvider, (Provider) sourceManagerProvider));
      // Mixes playlist providers with the player's track selector and ExoPlayer adapter, and needs
      // the track override selector from the line above.
      this.localSourceLoaderProvider = DoubleCheck.provider(PlayerFactory.create(playerComponent.contextProvider, playerComponent.playerConfigProvider, (Provider) sourceManagerProvider, playerComponent.trackSelectorProvider, (Provider) trackSelectionStateProvider, playerComponent.exoPlayerAdapterProvider));
      // Depends only on the source manager.
      this.bufferSufficiencyCheckerProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferFactory.create((Provider) sourceManagerProvider));
      // Needs the TimeProvider, which the player set after DefaultPlayer but before its
      // constructor returned.
      this.liveEdgeTrackerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.PlayerConfiguratorFactory.create((Provider) playbackStateStoreProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider, playerComponent.messageChannelProvider, playerComponent.playerConfigProvider));
      // Takes both the buffer sufficiency checker and the live edge tracker, so both must be set
      // first.
      this.liveLatencyManagerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.StreamControllerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, bufferSufficiencyCheckerProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider, (Provider) liveEdgeTrackerProvider));
      this.playbackTimeProvider = DoubleCheck.provider(com.bitmovin.player.timeline.BufferFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.playbackTimeReporterProvider = DoubleCheck.provider(com.bitmovin.player.timeline.PlayerConfigFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.playerConfigProvider, playerComponent.eventBusProvider));
      // Needs the live latency manager set three lines up.
      this.liveTimeShifterProvider = DoubleCheck.provider(ControllerFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, (Provider) liveLatencyManagerProvider));
      this.playerSeekerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.ScopeFactory.create((Provider) playbackStateStoreProvider));
      // Needs the live time shifter and the seeker from the two lines above, plus player-level
      // bindings.
      this.playerModuleProvider = DoubleCheck.provider(PlayerModuleFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, playerComponent.playerErrorReporterProvider, playerComponent.exoPlayerAdapterProvider, (Provider) sourceManagerProvider, (Provider) liveTimeShifterProvider, (Provider) playerSeekerProvider));
      // The memoized PlaybackService, built from the player module and the live latency manager
      // and distinct from the ServiceModule one.
      this.playbackServiceProvider = DoubleCheck.provider(ManagerFactory.create(playerModuleProvider, (Provider) liveLatencyManagerProvider));
      this.cueControllerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.CueControllerFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      // Besides the usual selector inputs it takes the player's handler and the ScopeHolder
      // binding.
      this.videoQualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.quality.VideoQualitySelector_Factory.create(playerComponent.eventBusProvider, playerComponent.deviceCapabilitiesProvider, (Provider) sourceManagerProvider, playerComponent.playerConfigServiceProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.trackSelectorProvider, playerComponent.adaptationLogicProvider, playerComponent.handlerProvider));
      // Takes the same inputs as the video selector except the ScopeHolder binding.
      this.audioQualityControllerProvider = DoubleCheck.provider(com.bitmovin.player.audio2.AudioQualitySelectionFactory.create(playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.playerConfigServiceProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.trackSelectorProvider, playerComponent.adaptationLogicProvider, playerComponent.handlerProvider));
      // The advertising service (ads.State) schedules and plays the configured ads in the loader's
      // view group; the ad volume synchronizer follows it.
      this.adEventSenderProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.ads.PlayerStateFactory.create(playerComponent.eventBusProvider));
      // Needs the live latency manager, the memoized playback service and the ad event sender, all
      // set earlier.
      this.adPlaybackProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.ads.AdControllerFactory.create(playerComponent.messageChannelProvider, playerComponent.contextProvider, playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, (Provider) liveLatencyManagerProvider, playbackServiceProvider, adEventSenderProvider, playerComponent.viewGroupWatcherProvider));
      // Must follow the ad playback, its last input.
      this.adVolumeSynchronizerProvider = DoubleCheck.provider(com.bitmovin.player.ads.AdScheduleFactory.create(playerComponent.messageChannelProvider, playbackStateStoreProvider, adPlaybackProvider));
      // Needs only the adapter and the player's TimeProvider.
      this.videoQualityHelperProvider = DoubleCheck.provider(com.bitmovin.player.quality.TextQualitySelector_Factory.create(playerComponent.exoPlayerAdapterProvider, playerComponent.timeSourceProvider));
      // Wraps only the live latency manager.
      this.lowLatencyApiProvider = DoubleCheck.provider(com.bitmovin.player.lowlatency.ManagerFactory.create((Provider) liveLatencyManagerProvider));
      this.vrControllerProvider = DoubleCheck.provider(com.bitmovin.player.vr.VrControllerFactory.create(playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.viewingDirectionControllerProvider, playerComponent.vrApiProvider, playerComponent.vrRendererHolderProvider));
      // FeatureModule gathers eighteen providers; every playlist-local one among them must be
      // assigned above this line.
      this.featureModuleProvider = DoubleCheck.provider(FeatureModuleFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.playerConfigServiceProvider, (Provider) liveLatencyManagerProvider, (Provider) playbackTimeProvider, playbackTimeReporterProvider, playbackServiceProvider, (Provider) cueControllerProvider, (Provider) videoQualityControllerProvider, (Provider) audioQualityControllerProvider, adPlaybackProvider, adVolumeSynchronizerProvider, (Provider) videoQualityHelperProvider, (Provider) lowLatencyApiProvider, (Provider) vrControllerProvider, playerComponent.vrApiProvider, playerComponent.trackSelectorProvider, playerComponent.exoPlayerAdapterProvider));
      // Takes the licence key holder, the shared preferences and the HttpClient from the player;
      // no other playlist binding in this method depends on it.
      this.impressionReporterProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.storage.StorageFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.licenseKeyHolderProvider, playerComponent.playerConfigServiceProvider, playerComponent.sharedPreferencesProvider, playerComponent.playerServiceProvider, playerComponent.timeSourceProvider));
      this.playlistEventForwarderProvider = DoubleCheck.provider(com.bitmovin.player.playlist2.SecondaryProviderFactory.create((Provider) playbackStateStoreProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider));
      this.exoPlayerStateTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.source.ServiceFactory.create((Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      // These ServiceModule bindings are unscoped: each get() calls the module method again.
      this.modulePlaybackServiceProvider = com.bitmovin.player.di3.PlaybackFactory.create(serviceModuleParam);
      this.playbackClockProvider = com.bitmovin.player.di3.NetworkFactory.create(serviceModuleParam);
      // Needs the clock binding from the line above and the playback time provider.
      this.manifestSourceProvider = DoubleCheck.provider(com.bitmovin.player.timeline.ManifestSourceFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, (Provider) playbackTimeProvider, playbackClockProvider));
      // Takes both PlaybackService bindings and the manifest source, so it must follow all three.
      this.playbackProcessingServiceProvider = DoubleCheck.provider(TrackerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, playbackServiceProvider, modulePlaybackServiceProvider, (Provider) manifestSourceProvider));
      // Needs the manifest source from two lines up.
      this.playheadModeControllerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.SessionComponentFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider, (Provider) manifestSourceProvider));
      // Unscoped as well. The playlist controller and player facade may each receive a separate
      // result unless ServiceModule returns a shared one.
      this.castQueueControllerProvider = com.bitmovin.player.di3.SettingsFactory.create(serviceModuleParam);
      // Takes both PlaybackService bindings, the local source loader and the cast queue
      // controller, which is not wrapped in DoubleCheck.
      this.playlistControllerProvider = DoubleCheck.provider(com.bitmovin.player.playlist2.MultiProviderFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceRegistryProvider, (Provider) sourceManagerProvider, localSourceLoaderProvider, castQueueControllerProvider, playbackServiceProvider, modulePlaybackServiceProvider));
      this.bufferApiProvider = DoubleCheck.provider(com.bitmovin.player.buffer.BufferApiFactory.create((Provider) sourceManagerProvider, playerComponent.bufferServiceProvider));
      // Builds on the player's single load control.
      this.bufferLoadControllerProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SessionFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.bufferLoadControlProvider));
      this.metadataSynchronizerProvider = DoubleCheck.provider(com.bitmovin.player.dashmetadata.TrackListFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.discontinuityTrackerProvider = DoubleCheck.provider(com.bitmovin.player.source2.ComponentFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.exoPlayerAdapterProvider));
      this.videoQualityTrackerProvider = DoubleCheck.provider(com.bitmovin.player.track2.VideoQualityTrackerFactory.create(playerComponent.messageChannelProvider, (Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.eventBusProvider, playerComponent.exoPlayerAdapterProvider));
      // Must follow the cue controller, which it takes.
      this.subtitleTrackSyncProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.CueDispatcherFactory.create((Provider) playbackStateStoreProvider, playerComponent.messageChannelProvider, (Provider) cueControllerProvider));
      // Needs the live time shifter, the seeker and the live edge tracker, all set above.
      this.startOffsetServiceProvider = DoubleCheck.provider(StreamFactory.create((Provider) playbackStateStoreProvider, (Provider) sourceManagerProvider, playerComponent.messageChannelProvider, (Provider) liveTimeShifterProvider, (Provider) playerSeekerProvider, (Provider) liveEdgeTrackerProvider));
      // The four cast-related bindings below are unscoped module bindings and are assigned before
      // the player facade that takes all of them.
      this.remotePlayerProvider = com.bitmovin.player.di3.AdaptiveFactory.create(serviceModuleParam);
      this.castEventHandlerProvider = com.bitmovin.player.di3.PlayerComponentFactory.create(serviceModuleParam);
      this.castSubtitleSyncProvider = EventBusFactory.create(serviceModuleParam);
      this.castAudioSyncProvider = com.bitmovin.player.di3.ConfigurationFactory.create(serviceModuleParam);
      // The player facade depends on nearly every playlist binding, so it must stay after all of
      // them. The cast source selector and the providers after it are not among its inputs.
      this.playerFacadeProvider = DoubleCheck.provider(com.bitmovin.player.source.PlaylistFactory.create(playlistConfigProvider, (Provider) playbackStateStoreProvider, playerComponent.eventBusProvider, (Provider) sourceRegistryProvider, (Provider) sourceManagerProvider, localSourceLoaderProvider, featureModuleProvider, (Provider) impressionReporterProvider, (Provider) playlistEventForwarderProvider, exoPlayerStateTranslatorProvider, playbackProcessingServiceProvider, playheadModeControllerProvider, (Provider) playlistControllerProvider, (Provider) bufferApiProvider, bufferLoadControllerProvider, (Provider) metadataSynchronizerProvider, discontinuityTrackerProvider, videoQualityTrackerProvider, subtitleTrackSyncProvider, (Provider) manifestSourceProvider, startOffsetServiceProvider, playerComponent.castRemoteControlProvider, castQueueControllerProvider, remotePlayerProvider, castEventHandlerProvider, castSubtitleSyncProvider, castAudioSyncProvider));
      // Set after the facade because only each source's bundle reads it. Sources are created only
      // after this method returns, so it is always set before they read it.
      this.castSourceSelectorProvider = com.bitmovin.player.di3.ControllerFactory.create(serviceModuleParam);
      // Has no inputs; read only by the per-source thumbnail and metadata bindings.
      this.scopeProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.di.singletons.NetworkFactory.instance());
      this.thumbnailResolverProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.thumbnail.AssetlessFactory.getInstance());
      // Must follow the thumbnail tile provider, its only input.
      this.dashThumbnailResolverProvider = DoubleCheck.provider(com.bitmovin.player.dashthumbnail.ManagerFactory.create(thumbnailResolverProvider));
      // The DRM session provider reuses the player-wide session cache, so the cache is shared
      // across all playlists of one player.
      this.defaultDrmSessionManagerProvider = (Provider) DoubleCheck.provider(com.bitmovin.player.drm3.ComponentFactory.create(playerComponent.drmSessionManagerCacheProvider, playerComponent.contextProvider, playerComponent.playerConfigServiceProvider));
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
    public SourceComponent.SourceComponentFactory sourceFactory() {
      // A new factory each call, bound to this playlist and its player.
      return new SourceComponentFactory(playerComponent, playlistComponent);
    }
  }

  /**
   * One instance per source created through SourceComponentFactory, keyed by the source id. It
   * borrows bindings from both the playlist and the player components.
   */
  private static final class SourceComponentImpl implements SourceComponent {
    /**
     * The only input of the WebVTT thumbnail parser.
     */
    private Provider<WebvttDecoder> webvttDecoderProvider;

    private Provider<com.bitmovin.player.subtitles.WebvttThumbnailParser> webvttParserProvider;

    /**
     * Holds a ThumbnailTrackLoader built from the asset loader, the WebVTT parser and the event
     * reporter; the thumbnail provider takes it.
     */
    private Provider<com.bitmovin.player.subtitles.ThumbnailTrackLoader> cueParserProvider;

    private Provider<com.bitmovin.player.thumbnails.ThumbnailLoader> imageThumbnailSourceProvider;

    /**
     * Each source gets its own list here.
     */
    private Provider<BaseUrlExclusionList> baseUrlExclusionListProvider;

    private Provider<com.bitmovin.player.dash.ExclusionBaseUrlSelector> baseUrlSelectorProvider;

    /**
     * Takes thirteen inputs across all three levels, among them the playlist's DASH thumbnail
     * resolver and HlsTag binding.
     */
    private Provider<com.bitmovin.player.thumbnail.SourceThumbnailProvider> thumbnailProvider;

    /**
     * This and the next two observables are separate instances of one item type. Each feeds one
     * translator, and all three feed the combined track.
     */
    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> periodMetadataObservableProvider;

    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> streamMetadataObservableProvider;

    private Provider<com.bitmovin.player.di.singletons.StateObservable<com.bitmovin.player.dashmetadata.MetadataItem>> timelineMetadataObservableProvider;

    /**
     * Combines the three observables; only the source bundle takes it.
     */
    private Provider<com.bitmovin.player.di.singletons.MetadataTrack<com.bitmovin.player.dashmetadata.MetadataItem>> combinedMetadataObservableProvider;

    /**
     * Built from the context, the config service and the player's bandwidth meter; only the
     * playback engine takes it.
     */
    private Provider<com.bitmovin.player.di.ContentCache> contentCacheProvider;

    /**
     * Needs the player's synchronized clock source, the loader factory and the exclusion list.
     */
    private Provider<com.bitmovin.player.di.ManifestLoader> manifestLoaderProvider;

    /**
     * Holds a SourceManager built from the event reporter and the adapter; the playback engine
     * takes it.
     */
    private Provider<com.bitmovin.player.di.SourceManager> loadErrorHandlerProvider;

    /**
     * Taken by the playback engine and by the source bundle.
     */
    private Provider<com.bitmovin.player.track2.DownloadQualityTranslator> downloadQualityTranslatorProvider;

    /**
     * Holds a PlaybackEngine with nine inputs, three of them from the parents: the player config,
     * the handler and the playlist's source manager.
     */
    private Provider<com.bitmovin.player.di.PlaybackEngine> playbackEngineProvider;

    private Provider<com.bitmovin.player.quality.AdapterHolder> videoQualityObserverProvider;

    private Provider<com.bitmovin.player.dashmetadata.DashEventStreamMetadataTranslator> dashEventStreamMetadataTranslatorProvider;

    private Provider<com.bitmovin.player.dashmetadata.QualityPolicy> periodMetadataTranslatorProvider;

    private Provider<com.bitmovin.player.providers.WrapperHolder> metadataDispatcherProvider;

    private Provider<com.bitmovin.player.providers.ManagerHolder> metadataBufferProvider;

    private Provider<com.bitmovin.player.providers.PairHolder> metadataQueueProvider;

    private Provider<com.bitmovin.player.providers.ControllerHolder> streamMetadataTranslatorProvider;

    /**
     * Holds a DrmSessionHolder built from the source id, the state store and the adapter.
     */
    private Provider<com.bitmovin.player.timeline.DrmSessionHolder> sourceTimelineTrackerProvider;

    private Provider<com.bitmovin.player.drm3.HlsDrmHandler> hlsDrmHandlerProvider;

    /**
     * The only source binding that reads the playlist's DRM session provider, and through it the
     * player-wide session cache.
     */
    private Provider<com.bitmovin.player.source2.SourceDrmProvider> sourceDrmProvider;

    /**
     * Builds on the player's single load control; only the local buffer level selector takes it.
     */
    private Provider<com.bitmovin.player.buffer.LocalBufferLevelProvider> sourceLoadControlProvider;

    private Provider<com.bitmovin.player.buffer.LocalBufferLevelSelector> sourceBufferApiProvider;

    private Provider<com.bitmovin.player.track2.TrackSelectionController> trackSelectionControllerProvider;

    /**
     * The id passed to create; most per-source bindings take it.
     */
    private Provider<String> sourceIdProvider;

    private Provider<com.bitmovin.player.track2.TracksInfoObserver> tracksInfoObserverProvider;

    /**
     * Built from the id alone; only the source state store reads it.
     */
    private Provider<com.bitmovin.player.store.SourceState> initialSourceStateProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityManager> videoQualityManagerProvider;

    /**
     * The per-source state store, layered on the playlist store; most bindings in this component
     * take it.
     */
    private Provider<com.bitmovin.player.store.SourceStateStore> sourceStateStoreProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackManager> subtitleTrackManagerProvider;

    /**
     * The emitter passed to create; only the source event emitter wraps it.
     */
    private Provider<EmitterAttachable> emitterAttachableProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackController2> subtitleTrackControllerProvider;

    /**
     * Combines the given emitter with the player's event bus; many per-source bindings take it.
     */
    private Provider<com.bitmovin.player.events.SourceEventEmitter> sourceEventEmitterProvider;

    private Provider<com.bitmovin.player.subtitle2.ForcedSubtitleSelector> forcedSubtitleSelectorProvider;

    /**
     * Taken by the source duration provider and the source bundle.
     */
    private Provider<com.bitmovin.player.timeline.DurationTracker> durationTrackerProvider;

    private Provider<com.bitmovin.player.audio.AudioTrackController> audioTrackControllerProvider;

    /**
     * Holds a SourceLoadTracker; only the state aggregator takes it.
     */
    private Provider<com.bitmovin.player.source.SourceLoadTracker> sourceHolderProvider;

    private Provider<com.bitmovin.player.audio.AudioSelectionManager> audioSelectionManagerProvider;

    /**
     * Built from the context and the source event emitter. The quality, track, thumbnail and
     * loader bindings and the bundle take it.
     */
    private Provider<com.bitmovin.player.deficiency.SourceEventReporter> sourceEventReporterProvider;

    private Provider<com.bitmovin.player.audio.StoreTrackObserver> audioTrackObserverProvider;

    /**
     * Built only from the config service; the quality evaluator and the audio quality translator
     * take it.
     */
    private Provider<com.bitmovin.player.track2.TrackSupportEvaluator> trackSupportEvaluatorProvider;

    private Provider<com.bitmovin.player.audio2.AudioTrackSource> audioQualityManagerProvider;

    private Provider<com.bitmovin.player.quality.VideoQualityMapper> qualityEvaluatorProvider;

    private Provider<SourceBundle> sourceBundleProvider;

    private Provider<com.bitmovin.player.track2.CaptionLabelProvider> trackMatcherProvider;

    private Provider<com.bitmovin.player.subtitle2.SubtitleTrackListBuilder> subtitleTrackListBuilderProvider;

    private Provider<com.bitmovin.player.audio2.AudioQualityListProvider> audioQualityTranslatorProvider;

    /**
     * Has no inputs; shared by the audio track mapper, the selection dispatcher and the bundle.
     */
    private Provider<com.bitmovin.player.audio.TrackGroupIdMapper> trackGroupIdMapperProvider;

    private Provider<com.bitmovin.player.audio.AudioTrackMapper> audioTrackMapperProvider;

    private Provider<com.bitmovin.player.track2.TracksChangeHandler> tracksChangeHandlerProvider;

    /**
     * Built from the config service; the duration provider, the manifest loader and the bundle
     * share it.
     */
    private Provider<com.bitmovin.player.source2.ConfiguredLoaderFactory> configuredLoaderFactoryProvider;

    private Provider<com.bitmovin.player.buffer.SourceDurationProvider> sourceDurationProvider;

    private Provider<com.bitmovin.player.buffer.BufferRangeReporter> sourceBufferProvider;

    private Provider<com.bitmovin.player.track2.AudioSelectionDispatcher> trackSelectionStoreProvider;

    /**
     * Holds the state aggregator; the playback engine and the source bundle take it.
     */
    private Provider<com.bitmovin.player.source2.MediaSourceStateAggregator> mediaSourceStateAggregatorProvider;

    private Provider<com.bitmovin.player.thumbnail.ThumbnailTrackStoreImpl> thumbnailTrackStoreProvider;

    private Provider<com.bitmovin.player.thumbnail.AssetSource> thumbnailLoaderProvider;

    private final SourceComponentImpl sourceComponent = this;

    /**
     * Parents whose provider fields initialize reads.
     */
    private final PlayerComponent5 playerComponent;

    private final PlaylistComponent playlistComponent;

    @SuppressWarnings("unchecked")
    private void initialize(final String sourceIdParam, final EmitterAttachable emitterAttachableParam) {
      this.sourceIdProvider = InstanceFactory.create(sourceIdParam);
      // Must follow the id provider, its only input.
      this.initialSourceStateProvider = DoubleCheck.provider(com.bitmovin.player.store.UrlFactory.create(sourceIdProvider));
      // The source state store is layered on the playlist's playback state store, which ties it to
      // that playlist.
      this.sourceStateStoreProvider = DoubleCheck.provider(com.bitmovin.player.store.PlaybackFactory.create(playlistComponent.playbackStateStoreProvider, initialSourceStateProvider));
      // Wrapped as given; the event emitter on the next line needs it.
      this.emitterAttachableProvider = InstanceFactory.create(emitterAttachableParam);
      this.sourceEventEmitterProvider = DoubleCheck.provider(PlayerStateFactory.create(emitterAttachableProvider, playerComponent.eventBusProvider));
      // Needs the source event emitter from the line above.
      this.durationTrackerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.KeyedComponentFactory.create(sourceIdProvider, (Provider) sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider));
      // Needs the emitter, the source state store and the playlist's source manager.
      this.sourceHolderProvider = DoubleCheck.provider(com.bitmovin.player.source.SourceFactory.create(sourceIdProvider, sourceEventEmitterProvider, (Provider) sourceStateStoreProvider, playlistComponent.sourceManagerProvider));
      this.sourceEventReporterProvider = DoubleCheck.provider(com.bitmovin.player.deficiency.ConnectionSourceFactory.create(playerComponent.contextProvider, sourceEventEmitterProvider));
      this.trackSupportEvaluatorProvider = DoubleCheck.provider(com.bitmovin.player.track2.TrackSupportEvaluatorFactory.create(playerComponent.playerConfigServiceProvider));
      // Needs the event reporter and the support evaluator from the two lines above.
      this.qualityEvaluatorProvider = DoubleCheck.provider(com.bitmovin.player.quality.AudioQualitySelector_Factory.create(sourceIdProvider, (Provider) sourceEventReporterProvider, (Provider) trackSupportEvaluatorProvider, playlistComponent.sourceManagerProvider));
      this.trackMatcherProvider = DoubleCheck.provider(com.bitmovin.player.track2.CaptionLabelProviderFactory.getInstance());
      // Needs the caption label provider from the line above.
      this.subtitleTrackListBuilderProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.PlayerEngineFactory.create(playerComponent.playerConfigProvider, sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) trackMatcherProvider));
      // Unscoped: each get() builds a new AudioQualityTranslator from the same inputs. The audio
      // track mapper below holds the provider, not an instance.
      this.audioQualityTranslatorProvider = com.bitmovin.player.audio2.PlaybackSourceFactory.create(sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) trackSupportEvaluatorProvider, (Provider) sourceEventReporterProvider);
      // Has no inputs; it must come before the audio track mapper and the selection dispatcher.
      this.trackGroupIdMapperProvider = DoubleCheck.provider(com.bitmovin.player.audio.StatsCollectorFactory.getInstance());
      this.audioTrackMapperProvider = DoubleCheck.provider(com.bitmovin.player.audio.PlaybackSessionFactory.create(sourceIdProvider, playlistComponent.sourceManagerProvider, (Provider) audioQualityTranslatorProvider, (Provider) sourceEventReporterProvider, (Provider) trackGroupIdMapperProvider));
      // Brings together the quality evaluator, the subtitle list builder and the audio track
      // mapper, so it stays after all three.
      this.tracksChangeHandlerProvider = DoubleCheck.provider(com.bitmovin.player.track2.TracksChangeHandlerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) qualityEvaluatorProvider, (Provider) subtitleTrackListBuilderProvider, (Provider) audioTrackMapperProvider, playerComponent.trackSelectorProvider, playerComponent.exoPlayerAdapterProvider));
      // Must come before both the duration provider and the manifest loader.
      this.configuredLoaderFactoryProvider = DoubleCheck.provider(com.bitmovin.player.source2.DataFactory.create(playerComponent.playerConfigServiceProvider));
      this.sourceDurationProvider = DoubleCheck.provider(com.bitmovin.player.buffer.ConfigFactory.create(sourceIdProvider, (Provider) durationTrackerProvider, (Provider) configuredLoaderFactoryProvider, playerComponent.exoPlayerAdapterProvider));
      // Needs the duration provider from the line above and the player's dependency creator.
      this.sourceBufferProvider = DoubleCheck.provider(com.bitmovin.player.buffer.StreamFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider, (Provider) sourceDurationProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.dependencyCreatorProvider));
      // Needs the id mapper set earlier.
      this.trackSelectionStoreProvider = DoubleCheck.provider(com.bitmovin.player.track2.AudioSelectionDispatcherFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) trackGroupIdMapperProvider));
      // The aggregator needs the holder, the tracks-change handler, the source buffer and the
      // track selection store, so it stays after all four.
      this.mediaSourceStateAggregatorProvider = DoubleCheck.provider(com.bitmovin.player.source2.PlaybackFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, playerComponent.exoPlayerAdapterProvider, (Provider) sourceHolderProvider, (Provider) tracksChangeHandlerProvider, (Provider) sourceBufferProvider, (Provider) trackSelectionStoreProvider));
      this.thumbnailTrackStoreProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.HelperFactory.getInstance());
      // Needs the player's asset manager and ScopeProvider, and must come before the cue parser
      // and the image thumbnail source.
      this.thumbnailLoaderProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.AssetLoaderFactory.create(playerComponent.assetManagerProvider, playerComponent.messageChannelProvider));
      this.webvttDecoderProvider = DoubleCheck.provider(WebvttDecoderFactory.create());
      // Wraps the decoder from the line above.
      this.webvttParserProvider = DoubleCheck.provider(com.bitmovin.player.subtitles.WebvttFactory.create(webvttDecoderProvider));
      // Needs the asset loader and the WebVTT parser, both set above.
      this.cueParserProvider = DoubleCheck.provider(com.bitmovin.player.subtitles.CueFactory.create((Provider) thumbnailLoaderProvider, (Provider) webvttParserProvider, (Provider) sourceEventReporterProvider));
      // Reads the playlist's HlsTag binding, which the playlist set after its facade but before
      // any source could exist.
      this.imageThumbnailSourceProvider = DoubleCheck.provider(com.bitmovin.player.thumbnails.PlayerFactory.create(playerComponent.messageChannelProvider, (Provider) thumbnailLoaderProvider, (Provider) sourceEventReporterProvider, playlistComponent.scopeProvider));
      // A single exclusion list is shared by the base URL selector for thumbnails and by the
      // manifest loader below.
      this.baseUrlExclusionListProvider = DoubleCheck.provider(BaseUrlExclusionListFactory.create());
      this.baseUrlSelectorProvider = DoubleCheck.provider(com.bitmovin.player.dash.BaseUrlSelectorFactory.create(baseUrlExclusionListProvider));
      // Takes the cue parser, the image thumbnail source and the base URL selector, so it must
      // follow all three.
      this.thumbnailProvider = DoubleCheck.provider(com.bitmovin.player.thumbnail.PlaybackEngineFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, playlistComponent.sourceManagerProvider, playerComponent.exoPlayerAdapterProvider, playerComponent.deviceCapabilitiesProvider, (Provider) sourceEventReporterProvider, (Provider) thumbnailTrackStoreProvider, cueParserProvider, imageThumbnailSourceProvider, playlistComponent.dashThumbnailResolverProvider, playlistComponent.scopeProvider, (Provider) baseUrlSelectorProvider));
      // These three observables have no inputs, but DoubleCheck still gives each source its own
      // instances.
      this.periodMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.SourceStreamFactory.create());
      this.streamMetadataObservableProvider = DoubleCheck.provider(SourceTimelineFactory.create());
      this.timelineMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.PeriodFactory.create());
      // The combined observable needs all three metadata observables, which are also passed
      // separately to their translators further down.
      this.combinedMetadataObservableProvider = DoubleCheck.provider(com.bitmovin.player.di3.CombinedSourceFactory.create(periodMetadataObservableProvider, streamMetadataObservableProvider, timelineMetadataObservableProvider));
      this.contentCacheProvider = DoubleCheck.provider(com.bitmovin.player.di.ContentCacheFactory.create(playerComponent.contextProvider, playerComponent.playerConfigServiceProvider, playerComponent.bandwidthEstimatorProvider));
      // Must follow the loader factory and the exclusion list.
      this.manifestLoaderProvider = DoubleCheck.provider(com.bitmovin.player.di.ManifestLoaderFactory.create(playerComponent.playerConfigServiceProvider, playerComponent.synchronizedClockSourceProvider, configuredLoaderFactoryProvider, baseUrlExclusionListProvider));
      this.loadErrorHandlerProvider = DoubleCheck.provider(com.bitmovin.player.di.SourceManagerFactory.create((Provider) sourceEventReporterProvider, playerComponent.exoPlayerAdapterProvider));
      this.downloadQualityTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.track2.DownloadQualityTranslatorFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      // The playback engine ties the source to the player handler, the playlist's source manager
      // and this source's loaders, so it follows all of them.
      this.playbackEngineProvider = DoubleCheck.provider(com.bitmovin.player.di.PlaybackEngineFactory.create(sourceIdProvider, playerComponent.playerConfigProvider, playerComponent.handlerProvider, playlistComponent.sourceManagerProvider, (Provider) mediaSourceStateAggregatorProvider, (Provider) contentCacheProvider, (Provider) manifestLoaderProvider, (Provider) loadErrorHandlerProvider, downloadQualityTranslatorProvider));
      this.videoQualityObserverProvider = DoubleCheck.provider(com.bitmovin.player.quality.TrackQualityProvider_Factory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      // Takes the timeline observable; the two translators below take the period and stream ones.
      this.dashEventStreamMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.dashmetadata.PlaybackSessionFactory.create(playerComponent.messageChannelProvider, sourceIdProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, timelineMetadataObservableProvider));
      this.periodMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.dashmetadata.QualityPolicyFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, periodMetadataObservableProvider));
      this.metadataDispatcherProvider = DoubleCheck.provider(com.bitmovin.player.providers.WrapperFactory.create(playlistComponent.scopeProvider));
      this.metadataBufferProvider = DoubleCheck.provider(com.bitmovin.player.providers.ManagerFactory.create());
      // Pairs the dispatcher and the buffer from the two lines above.
      this.metadataQueueProvider = DoubleCheck.provider(com.bitmovin.player.providers.PairFactory.create((Provider) metadataDispatcherProvider, (Provider) metadataBufferProvider));
      // Needs the metadata queue and the stream observable.
      this.streamMetadataTranslatorProvider = DoubleCheck.provider(com.bitmovin.player.providers.ControllerFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider, streamMetadataObservableProvider, (Provider) metadataQueueProvider, (Provider) sourceEventReporterProvider));
      this.sourceTimelineTrackerProvider = DoubleCheck.provider(com.bitmovin.player.timeline.DrmConfigFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.exoPlayerAdapterProvider));
      this.hlsDrmHandlerProvider = DoubleCheck.provider(com.bitmovin.player.drm3.SourceConfigFactory.create(sourceIdProvider, playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.exoPlayerAdapterProvider));
      // Reads two playlist bindings directly: the playback state store and the default DRM session
      // provider.
      this.sourceDrmProvider = DoubleCheck.provider(com.bitmovin.player.source2.HandlerFactory.create(sourceIdProvider, playerComponent.playerConfigProvider, playlistComponent.playbackStateStoreProvider, playlistComponent.sourceManagerProvider, playlistComponent.defaultDrmSessionManagerProvider));
      this.sourceLoadControlProvider = DoubleCheck.provider(com.bitmovin.player.buffer.MediaFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.bufferLoadControlProvider));
      // Must follow the local buffer level provider, its input.
      this.sourceBufferApiProvider = DoubleCheck.provider(com.bitmovin.player.buffer.SourceFactory.create((Provider) sourceStateStoreProvider, (Provider) sourceLoadControlProvider));
      this.trackSelectionControllerProvider = DoubleCheck.provider(com.bitmovin.player.track2.TrackSelectionControllerFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider));
      // Needs the tracks-change handler set near the top.
      this.tracksInfoObserverProvider = DoubleCheck.provider(com.bitmovin.player.track2.TracksInfoObserverFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, (Provider) tracksChangeHandlerProvider, playerComponent.exoPlayerAdapterProvider));
      // Each binding from here to the bundle takes only the source id, the state store, the event
      // emitter, the track selector or the ScopeProvider, so their order among themselves is free;
      // all of them must still precede the bundle.
      this.videoQualityManagerProvider = DoubleCheck.provider(com.bitmovin.player.quality.QualityEventSink_Factory.create((Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.subtitleTrackManagerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.CueManagerFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.subtitleTrackControllerProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.TrackSynchronizerFactory.create((Provider) sourceStateStoreProvider, sourceEventEmitterProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.forcedSubtitleSelectorProvider = DoubleCheck.provider(com.bitmovin.player.subtitle2.SubtitleSessionFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider));
      this.audioTrackControllerProvider = DoubleCheck.provider(com.bitmovin.player.audio.StreamSessionFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.audioSelectionManagerProvider = DoubleCheck.provider(com.bitmovin.player.audio.EventTransformerFactory.create(playerComponent.messageChannelProvider, (Provider) sourceStateStoreProvider, sourceEventEmitterProvider));
      this.audioTrackObserverProvider = DoubleCheck.provider(com.bitmovin.player.audio.ClockedControllerFactory.create((Provider) sourceStateStoreProvider, playerComponent.trackSelectorProvider, playerComponent.messageChannelProvider));
      this.audioQualityManagerProvider = DoubleCheck.provider(com.bitmovin.player.audio2.AudioTrackSourceFactory.create(sourceIdProvider, (Provider) sourceStateStoreProvider, playerComponent.messageChannelProvider));
      // SourceBundle is the root of the per-source graph and takes thirty providers, so it must
      // remain the last assignment.
      this.sourceBundleProvider = DoubleCheck.provider(PlayerCoreFactory.create(playerComponent.exoPlayerAdapterProvider, (Provider) sourceStateStoreProvider, playlistComponent.castSourceSelectorProvider, (Provider) durationTrackerProvider, (Provider) mediaSourceStateAggregatorProvider, (Provider) thumbnailProvider, combinedMetadataObservableProvider, (Provider) playbackEngineProvider, videoQualityObserverProvider, dashEventStreamMetadataTranslatorProvider, (Provider) periodMetadataTranslatorProvider, (Provider) streamMetadataTranslatorProvider, sourceTimelineTrackerProvider, (Provider) hlsDrmHandlerProvider, (Provider) sourceDrmProvider, configuredLoaderFactoryProvider, (Provider) sourceBufferApiProvider, downloadQualityTranslatorProvider, (Provider) trackSelectionControllerProvider, tracksInfoObserverProvider, videoQualityManagerProvider, subtitleTrackManagerProvider, subtitleTrackControllerProvider, forcedSubtitleSelectorProvider, (Provider) trackGroupIdMapperProvider, audioTrackControllerProvider, audioSelectionManagerProvider, audioTrackObserverProvider, audioQualityManagerProvider, (Provider) sourceEventReporterProvider));
    }

    /**
     * Private: sources are created only through SourceComponentFactory, which rejects a null id or
     * emitter first.
     */
    private SourceComponentImpl(PlayerComponent5 playerComponentParam,
        PlaylistComponent playlistComponentParam, String sourceIdParam,
        EmitterAttachable emitterAttachableParam) {
      // Both parents are stored before initialize, which reads their fields.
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

  private static final class SourceComponentFactory implements SourceComponent.SourceComponentFactory {
    private final PlayerComponent5 playerComponent;

    private final PlaylistComponent playlistComponent;

    @Override
    public SourceComponent create(String sourceIdParam, EmitterAttachable emitterAttachableParam) {
      // Null checks run at creation time, so a missing id or emitter fails here and not later
      // inside a lazily built dependency.
      Preconditions.checkNotNull(sourceIdParam);
      Preconditions.checkNotNull(emitterAttachableParam);
      // Always a new component, even for an id passed before; nothing here looks up an earlier
      // component with that id.
      return new SourceComponentImpl(playerComponent, playlistComponent, sourceIdParam, emitterAttachableParam);
    }

    private SourceComponentFactory(PlayerComponent5 playerComponentParam,
        PlaylistComponent playlistComponentParam) {
      this.playerComponent = playerComponentParam;
      this.playlistComponent = playlistComponentParam;
    }
  }

  private static final class PlaylistComponentFactory implements VodPlaylistComponent.VodPlaylistComponentFactory {
    private final PlayerComponent5 playerComponent;

    @Override
    public VodPlaylistComponent create(PlaylistConfig configParam) {
      // A null config throws NullPointerException before a playlist is built.
      Preconditions.checkNotNull(configParam);
      // A fresh ServiceModule per playlist keeps module-provided state from leaking between
      // playlists.
      return new PlaylistComponent(playerComponent, new ServiceModule(), configParam);
    }

    private PlaylistComponentFactory(PlayerComponent5 playerComponentParam) {
      this.playerComponent = playerComponentParam;
    }
  }

  private static final class PlayerComponentFactory implements LicensedPlayerComponent.LicensedPlayerComponentFactory {
    @Override
    public LicensedPlayerComponent create(Context contextParam, PlayerConfig configParam,
        LicenseKeyHolder licenseKeyHolderParam) {
      // All three arguments are wrapped by InstanceFactory and must not be null, so they are
      // checked before the graph is wired.
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(configParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // Modules are created here, so each player gets its own ContextModule, LoaderModule and
      // AdModule.
      return new PlayerComponent5(new com.bitmovin.player.di3.ContextModule(), new com.bitmovin.player.di3.LoaderModule(), new AdModule(), contextParam, configParam, licenseKeyHolderParam);
    }
  }
}
