/*
 * Builds and holds the object graph behind one player with Dagger providers arranged in three
 * nested levels: g for the player, PlaylistComponent for each PlaylistConfig given to the factory
 * from a(), and SourceComponent for each String and emitter given to the factory from
 * PlaylistComponent.a(). Each level's initialize wires its Provider fields in dependency order.
 * Lower levels read the private Provider fields of the levels above directly, so they share one
 * instance of each player-wide or playlist-wide binding. Bindings wrapped in DoubleCheck are
 * created lazily on the first get() and reused for the life of that level's object.
 */
package com.bitmovin.player.r;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.cast.h0;
import com.bitmovin.player.cast.t0;
import com.bitmovin.player.cast.u;
import com.bitmovin.player.source.a0;
import com.bitmovin.player.source.a1;
import com.bitmovin.player.source.b0;
import com.bitmovin.player.source.c0;
import com.bitmovin.player.source.c1;
import com.bitmovin.player.source.d0;
import com.bitmovin.player.source.e0;
import com.bitmovin.player.source.g0;
import com.bitmovin.player.source.j0;
import com.bitmovin.player.source.k0;
import com.bitmovin.player.source.l0;
import com.bitmovin.player.source.m0;
import com.bitmovin.player.source.n0;
import com.bitmovin.player.source.p0;
import com.bitmovin.player.source.q0;
import com.bitmovin.player.source.r0;
import com.bitmovin.player.source.s;
import com.bitmovin.player.source.s0;
import com.bitmovin.player.source.v0;
import com.bitmovin.player.source.z;
import com.bitmovin.player.source.z0;
import com.bitmovin.player.timeline.i0;
import com.bitmovin.player.di3.d1;
import com.bitmovin.player.di3.e1;
import com.bitmovin.player.di3.f0;
import com.bitmovin.player.di3.i1;
import com.bitmovin.player.di3.k1;
import com.bitmovin.player.di3.o0;
import com.bitmovin.player.di3.u0;
import com.bitmovin.player.di3.v;
import com.bitmovin.player.di3.w;
import com.bitmovin.player.di3.x;
import com.bitmovin.player.di3.x0;
import com.bitmovin.player.di3.y;
import com.bitmovin.player.di.singletons.t;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Top-level container for one player. Its constructor is private and is called only from
 * PlayerComponentFactory.a, which checks the three caller arguments for null and supplies fresh
 * module objects. As a result, each factory call yields a separate graph with its own playerStore,
 * exoPlayer and defaultPlayer providers.
 */
public final class g implements q {
  /**
   * Every Provider field of this class is assigned exactly once in initialize, in dependency order
   * rather than the order declared here. Until initialize reaches a field's assignment, that field
   * is null.
   */
  private Provider<com.bitmovin.player.t.j> timelineTracker;

  private Provider<com.bitmovin.player.w1.c> viewingDirectionController;

  private Provider<VrRenderer> vrRenderer;

  private Provider<com.bitmovin.player.u1.m> vrRendererHolder;

  private Provider<com.bitmovin.player.u1.g> vrApiImpl;

  private Provider<com.bitmovin.player.b.l> loader;

  private Provider<t0> externalPlayerController;

  private Provider<h0> externalPlayerListener;

  /**
   * Read by getPlayer. Its factory receives sixteen providers, so the first get() can pull in a
   * large part of the player-level graph. DoubleCheck then keeps that one object.
   */
  private Provider<com.bitmovin.player.a.b> defaultPlayer;

  /**
   * This class's own bindings never read it. PlaylistComponent passes it to playbackStartHandler,
   * playbackController, cueHandler and licenseCheck.
   */
  private Provider<com.bitmovin.player.s1.n> clock;

  private Provider<com.bitmovin.player.s1.e> contextUtils;

  private Provider<SharedPreferences> sharedPreferences;

  private Provider<com.bitmovin.player.s1.r> urlHelper;

  private Provider<AssetManager> assetManager;

  /**
   * Read only by SourceComponent's loadErrorPolicy. Because it and the deficiencyService it is
   * built on are both DoubleCheck-wrapped here, every source of one player receives the same
   * warningHandler object.
   */
  private Provider<com.bitmovin.player.h0.f> warningHandler;

  private Provider<PlayerConfig> playerConfig;

  private Provider<Context> context;

  private Provider<Looper> looper;

  private Provider<Handler> handler;

  private Provider<com.bitmovin.player.u.d> mainThreadEventEmitter;

  private Provider<com.bitmovin.player.i.i> rootState;

  private Provider<com.bitmovin.player.i.r> playerState;

  /**
   * Player-level store provider. PlaylistComponent hands it, together with its own playlistState,
   * to the playlistStore factory. SourceComponent then does the same with playlistStore and
   * sourceState, so the stores are built as a chain: player, playlist, source.
   */
  private Provider<com.bitmovin.player.i.d> playerStore;

  private Provider<com.bitmovin.player.f.b> configService;

  private Provider<com.bitmovin.player.p.a> contextObserver;

  private Provider<com.bitmovin.player.s1.l> scopeProvider;

  private Provider<z> licenseKeyHolder;

  private Provider<com.bitmovin.player.f.d> licensingSupport;

  private Provider<com.bitmovin.player.h.a> licensing;

  private Provider<com.bitmovin.player.c.q> storeObserver;

  private Provider<com.bitmovin.player.p0.a.b> eventListenerRegistry;

  private Provider<com.bitmovin.player.p0.c> eventListenerCache;

  private Provider<com.bitmovin.player.v.b> mediaRegistry;

  private Provider<com.bitmovin.player.w.c> loadControlConfig;

  private Provider<com.bitmovin.player.w.a> loadControl;

  private Provider<com.bitmovin.player.q0.a> rendererProvider;

  /**
   * Handed to many playlist-level and source-level factories through component. Every playlist and
   * source of one player therefore works against the single instance this DoubleCheck keeps.
   */
  private Provider<com.bitmovin.player.v.e> exoPlayer;

  private Provider<com.bitmovin.player.o.f> deficiencyFactory;

  private Provider<com.bitmovin.player.o.c> deficiencyService;

  private Provider<m0> playbackService;

  /**
   * Points at this object. a() hands it to each PlaylistComponentFactory so the nested components
   * can read this instance's Provider fields.
   */
  private final g self = this;

  /**
   * Returns the player instance.
   */
  @Override
  public Player getPlayer() {
    // The first call builds defaultPlayer, plus whatever its factory pulls from the graph.
    // DoubleCheck uses double-checked locking, so later calls, even concurrent first calls from
    // different threads, get that same object.
    return defaultPlayer.get();
  }

  private g(com.bitmovin.player.s.d contextModuleParam, com.bitmovin.player.s.a loaderModuleParam, v adModuleParam, Context contextParam, PlayerConfig playerConfigParam, z licenseKeyHolderParam) {

    // initialize runs inside the constructor. Every Provider field is therefore set before the
    // reference escapes to the caller, and before getPlayer or a() can be called.
    initialize(contextModuleParam, loaderModuleParam, adModuleParam, contextParam, playerConfigParam, licenseKeyHolderParam);
  }

  /**
   * Returns a factory that creates the player component.
   */
  public static q.a b() {
    // Each call returns a new factory that holds no state. Graphs built from it, or from other
    // factories returned here, share no providers with one another.
    return new PlayerComponentFactory();
  }

  /**
   * Returns a factory for playlist-scoped components.
   */
  @Override
  public l.a a() {
    // Each call returns a new factory, but every PlaylistComponent it makes reads this instance's
    // fields. Such components share player-level objects like playerStore and exoPlayer while
    // keeping separate playlist-level ones.
    return new PlaylistComponentFactory(self);
  }

  /**
   * Each provider must be assigned after the providers it is built from. For example, playerStore
   * comes after rootState and playerState; moving it above them would pass null in place of those
   * two providers. No binding object is created here: InstanceFactory only wraps the caller's
   * values, and DoubleCheck.provider only wraps each factory, so construction waits for the first
   * get().
   */
  private void initialize(final com.bitmovin.player.s.d contextModuleParam, final com.bitmovin.player.s.a loaderModuleParam, final v adModuleParam,
      final Context contextParam, final PlayerConfig playerConfigParam,
      final z licenseKeyHolderParam) {
    // playerConfig and context wrap the caller's own objects. InstanceFactory returns that same
    // reference on every get().
    this.playerConfig = InstanceFactory.create(playerConfigParam);
    this.context = InstanceFactory.create(contextParam);
    // looper, handler and mainThreadEventEmitter form a chain. handler's factory receives the
    // looper provider, and the emitter's factory receives handler, so these three assignments must
    // stay in this order.
    this.looper = DoubleCheck.provider(com.bitmovin.player.s.g.a(contextModuleParam, context));
    this.handler = DoubleCheck.provider(com.bitmovin.player.s.f.a(contextModuleParam, looper));
    this.mainThreadEventEmitter = DoubleCheck.provider(com.bitmovin.player.u.e.a(handler));
    this.rootState = DoubleCheck.provider(com.bitmovin.player.i.k.a());
    this.playerState = DoubleCheck.provider(x0.a(playerConfig));
    // The raw (Provider) casts only drop the generic type so the argument matches the factory
    // parameter. They are unchecked and do nothing at runtime.
    this.playerStore = DoubleCheck.provider(com.bitmovin.player.i.e.a((Provider) rootState, (Provider) playerState));
    this.configService = DoubleCheck.provider(com.bitmovin.player.f.c.a(context, playerConfig));
    this.contextObserver = DoubleCheck.provider(com.bitmovin.player.p.b.a(context, (Provider) mainThreadEventEmitter));
    this.scopeProvider = DoubleCheck.provider(com.bitmovin.player.s1.m.a());
    // licenseKeyHolder is set from the caller's argument just before licensing. licensing also
    // needs scopeProvider, mainThreadEventEmitter, configService, contextObserver and
    // licensingSupport, all of which are assigned above.
    this.licenseKeyHolder = InstanceFactory.create(licenseKeyHolderParam);
    this.licensingSupport = DoubleCheck.provider(com.bitmovin.player.f.f.a((Provider) scopeProvider));
    this.licensing = DoubleCheck.provider(com.bitmovin.player.h.c.a((Provider) scopeProvider, (Provider) mainThreadEventEmitter, licenseKeyHolder, (Provider) configService,
        (Provider) contextObserver, (Provider) licensingSupport));
    // storeObserver is built on playerStore. It goes into defaultPlayer here, and into each
    // playlist's sourceStoreObserver.
    this.storeObserver = DoubleCheck.provider(com.bitmovin.player.c.r.a((Provider) playerStore));
    // eventListenerRegistry must precede eventListenerCache, which is built from it. Both are
    // later handed to each playlist's subtitle and audio quality controllers.
    this.eventListenerRegistry = DoubleCheck.provider(com.bitmovin.player.p0.b.a());
    this.eventListenerCache = DoubleCheck.provider(com.bitmovin.player.p0.d.a(eventListenerRegistry));
    this.mediaRegistry = DoubleCheck.provider(com.bitmovin.player.v.c.a());
    this.loadControlConfig = DoubleCheck.provider(com.bitmovin.player.w.d.a());
    this.loadControl = DoubleCheck.provider(com.bitmovin.player.w.b.a(loadControlConfig));
    this.rendererProvider = DoubleCheck.provider(com.bitmovin.player.q0.b.a());
    // exoPlayer needs context, playerStore, eventListenerCache, mediaRegistry, loadControl,
    // rendererProvider and configService, so it follows all of them. loadControl in turn needs
    // loadControlConfig from the line above it.
    this.exoPlayer = DoubleCheck.provider(com.bitmovin.player.v.f.a(context, (Provider) playerStore, eventListenerCache, mediaRegistry, loadControl, (Provider) rendererProvider,
        (Provider) configService));
    this.deficiencyFactory = DoubleCheck.provider(com.bitmovin.player.o.f.a());
    // deficiencyService follows deficiencyFactory. warningHandler, assigned last in this method,
    // is built on deficiencyService.
    this.deficiencyService = DoubleCheck.provider(com.bitmovin.player.o.c.a((Provider) mainThreadEventEmitter, (Provider) configService, (Provider) deficiencyFactory));
    // playbackService needs scopeProvider, playerStore, mainThreadEventEmitter and exoPlayer, all
    // set above. It is passed on only to defaultPlayer.
    this.playbackService = DoubleCheck.provider(n0.a((Provider) scopeProvider, (Provider) playerStore, (Provider) mainThreadEventEmitter, (Provider) exoPlayer));
    this.timelineTracker = DoubleCheck.provider(com.bitmovin.player.t.l.a());
    this.viewingDirectionController = DoubleCheck.provider(com.bitmovin.player.w1.d.a(context, (Provider) mainThreadEventEmitter));
    // vrRenderer, vrRendererHolder and vrApiImpl form a chain. vrApiImpl also needs
    // viewingDirectionController from the line before. Each playlist's vrController and
    // playbackApi receive these same providers.
    this.vrRenderer = DoubleCheck.provider(k1.a());
    this.vrRendererHolder = DoubleCheck.provider(com.bitmovin.player.u1.n.a(vrRenderer));
    this.vrApiImpl = DoubleCheck.provider(com.bitmovin.player.u1.h.a((Provider) mainThreadEventEmitter, (Provider) viewingDirectionController, (Provider) vrRendererHolder));
    // loader is built from the loader module. externalPlayerController and externalPlayerListener
    // are both built from the same adModuleParam instance.
    this.loader = DoubleCheck.provider(com.bitmovin.player.s.b.a(loaderModuleParam));
    this.externalPlayerController = DoubleCheck.provider(x.a(adModuleParam));
    this.externalPlayerListener = DoubleCheck.provider(w.a(adModuleParam));
    // defaultPlayer is assigned after all sixteen providers it receives, so none of its arguments
    // is null.
    this.defaultPlayer = DoubleCheck.provider(com.bitmovin.player.a.d.a(playerConfig, handler, (Provider) mainThreadEventEmitter, (Provider) playerStore, (Provider) configService,
        (Provider) contextObserver, (Provider) licensing, (Provider) storeObserver, (Provider) exoPlayer, (Provider) deficiencyService, playbackService, timelineTracker, (Provider) vrApiImpl, loader,
        externalPlayerController, (Provider) externalPlayerListener));
    // clock, contextUtils, sharedPreferences, urlHelper and assetManager are not passed to any
    // binding of this class; they are read only by PlaylistComponent and SourceComponent. Because
    // they are DoubleCheck-wrapped here, each holds one object per player.
    this.clock = DoubleCheck.provider(com.bitmovin.player.s1.o.a());
    this.contextUtils = DoubleCheck.provider(com.bitmovin.player.s1.g.a(context));
    this.sharedPreferences = DoubleCheck.provider(com.bitmovin.player.s.h.a(contextModuleParam, context));
    this.urlHelper = DoubleCheck.provider(t.a());
    this.assetManager = DoubleCheck.provider(com.bitmovin.player.s.e.a(contextModuleParam, context));
    // Comes after deficiencyService, which its factory receives.
    this.warningHandler = DoubleCheck.provider(com.bitmovin.player.h0.g.a((Provider) deficiencyService));
  }

  /**
   * Holds the bindings for one PlaylistConfig. Player-level bindings are reached through
   * component, so two playlist components of one player share exoPlayer and playerStore but keep
   * separate playlistStore, sources and playbackController.
   */
  private static final class PlaylistComponent implements l {
    /**
     * All Provider fields of this class are assigned in initialize. externalSourceHandler,
     * parserFactory, manifestCacheHolder and playlistTracking are read only by SourceComponent.
     */
    private Provider<com.bitmovin.player.u1.c> vrController;

    private Provider<c0> playbackApi;

    private Provider<com.bitmovin.player.g.a> licenseCheck;

    private Provider<com.bitmovin.player.p1.c> remotePlaybackHandler;

    private Provider<s> playlistTransitionHandler;

    /**
     * moduleMediaSourceObserver and moduleSeekProvider come straight from the y module without a
     * DoubleCheck wrapper, so this class adds no caching for them.
     */
    private Provider<r0> moduleMediaSourceObserver;

    private Provider<com.bitmovin.player.n.w> moduleSeekProvider;

    private Provider<com.bitmovin.player.n.f> seekController;

    private Provider<p0> playerEventRelay;

    private Provider<com.bitmovin.player.n.z> playbackStateHandler;

    private Provider<com.bitmovin.player.d.p0> externalPlayer;

    private Provider<com.bitmovin.player.p1.a> remotePlaybackController;

    private Provider<com.bitmovin.player.c.o> sourceStoreObserver;

    private Provider<com.bitmovin.player.c.g> mediaRegistryObserver;

    private Provider<com.bitmovin.player.e1.d> metadataController;

    private Provider<com.bitmovin.player.f0.a> liveController;

    private Provider<com.bitmovin.player.v0.v> thumbnailController;

    private Provider<com.bitmovin.player.y0.g> videoQualitySelector;

    private Provider<com.bitmovin.player.f.h0> bufferStateHandler;

    private Provider<v0> playbackExtension;

    private Provider<u> externalSession;

    private Provider<com.bitmovin.player.y0.m> videoQualityFilter;

    private Provider<com.bitmovin.player.w0.l> audioFilter;

    private Provider<com.bitmovin.player.f.i> playlistController;

    private Provider<com.bitmovin.player.d.s> externalSourceHandler;

    private Provider<com.bitmovin.player.s1.i> parserFactory;

    private Provider<com.bitmovin.player.z0.a> manifestCache;

    private Provider<com.bitmovin.player.a1.a> manifestCacheHolder;

    private Provider<PlaylistConfig> playlistConfig;

    private Provider<com.bitmovin.player.t.f> playlistTracking;

    private Provider<com.bitmovin.player.i.o> playlistState;

    private Provider<com.bitmovin.player.i.b> playlistStore;

    private Provider<com.bitmovin.player.f.o> playlistApi;

    private Provider<com.bitmovin.player.f.m> sources;

    private Provider<com.bitmovin.player.p0.e> playlistListenerCache;

    private Provider<e0> playlistManager;

    private Provider<com.bitmovin.player.c.a> sourceObserver;

    private Provider<com.bitmovin.player.n.d> playbackStartHandler;

    private Provider<com.bitmovin.player.n.h> playbackController;

    private Provider<com.bitmovin.player.n.s> seekHandler;

    private Provider<i0> playbackStateTracker;

    private Provider<k0> bufferController;

    private Provider<com.bitmovin.player.n.u> loadingStateTracker;

    private Provider<a0> mediaSourceController;

    /**
     * Shares its type with moduleMediaSourceObserver but is a separate provider. playerEventRelay
     * and remotePlaybackController each receive both.
     */
    private Provider<r0> mediaSourceObserver;

    private Provider<com.bitmovin.player.y0.c> videoQualityProcessor;

    private Provider<com.bitmovin.player.d1.c> subtitleTrackController;

    private Provider<com.bitmovin.player.x0.f> audioQualityController;

    private Provider<com.bitmovin.player.b.v> adEventSender;

    private Provider<com.bitmovin.player.b.z> adScheduler;

    private Provider<com.bitmovin.player.b.s> adPlaybackController;

    private Provider<com.bitmovin.player.d1.j> cueHandler;

    private Provider<com.bitmovin.player.u0.c> frameRateHandler;

    /**
     * Handed to SourceComponentFactory so each source can read this playlist's Provider fields.
     */
    private final PlaylistComponent playlistComponent = this;

    /**
     * The outer player component. Every player-level read in this class goes through it.
     */
    private final g component;

    private PlaylistComponent(g componentParam, y serviceModuleParam,
        PlaylistConfig playlistConfigParam) {
      // Must be set before initialize, which immediately reads component.playerConfig,
      // component.playerStore and other fields. Swapping these two lines would throw
      // NullPointerException.
      this.component = componentParam;

      initialize(serviceModuleParam, playlistConfigParam);
    }

    /**
     * Uses the same ordering rule as the player-level initialize. For example, playbackController
     * is assigned after sourceObserver and playbackStartHandler because its factory receives both,
     * and bufferController follows playbackController for the same reason.
     */
    private void initialize(final y serviceModuleParam,
        final PlaylistConfig playlistConfigParam) {
      this.playlistConfig = InstanceFactory.create(playlistConfigParam);
      // playlistState is built from the player-wide playerConfig and this playlist's config.
      // playlistStore is then built from the player's playerStore and that state.
      this.playlistState = DoubleCheck.provider(com.bitmovin.player.s.v0.a(component.playerConfig, playlistConfig));
      this.playlistStore = DoubleCheck.provider(com.bitmovin.player.i.c.a(component.playerStore, playlistState));
      this.playlistApi = DoubleCheck.provider(com.bitmovin.player.f.q.a(component.mainThreadEventEmitter, (Provider) playlistStore, playlistConfig));
      // sources depends on both playlistStore and playlistApi. It is handed to many playlist
      // bindings and to every SourceComponent created under this playlist.
      this.sources = DoubleCheck.provider(com.bitmovin.player.f.n.a((Provider) playlistStore, (Provider) playlistApi));
      this.playlistListenerCache = DoubleCheck.provider(com.bitmovin.player.p0.f.a(component.playerStore, (Provider) sources));
      // playlistManager receives both the player-wide eventListenerCache and this playlist's
      // playlistListenerCache.
      this.playlistManager = DoubleCheck.provider(g0.a(component.context, component.playerConfig, (Provider) sources, component.eventListenerCache, (Provider) playlistListenerCache,
          component.exoPlayer));
      this.sourceObserver = DoubleCheck.provider(com.bitmovin.player.c.b.a((Provider) sources));
      this.playbackStartHandler = DoubleCheck.provider(com.bitmovin.player.n.e.a((Provider) playlistStore, component.exoPlayer, component.clock, component.scopeProvider,
          component.playerConfig));
      this.playbackController = DoubleCheck.provider(com.bitmovin.player.n.j.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter,
          component.configService, sourceObserver, component.exoPlayer, component.clock, (Provider) playbackStartHandler));
      this.seekHandler = DoubleCheck.provider(com.bitmovin.player.n.t.a((Provider) playlistStore, (Provider) sources, component.exoPlayer));
      this.playbackStateTracker = DoubleCheck.provider(com.bitmovin.player.n.k0.a(component.scopeProvider, (Provider) playlistStore, component.playerConfig,
          component.mainThreadEventEmitter));
      this.bufferController = DoubleCheck.provider(l0.a((Provider) playlistStore, (Provider) sources, (Provider) playbackController));
      this.loadingStateTracker = DoubleCheck.provider(com.bitmovin.player.n.v.a((Provider) playlistStore));
      this.mediaSourceController = DoubleCheck.provider(b0.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter, component.configService,
          component.contextObserver, component.exoPlayer, (Provider) sources, (Provider) bufferController, (Provider) loadingStateTracker));
      // mediaSourceObserver wraps mediaSourceController and playbackController, so it must follow
      // both.
      this.mediaSourceObserver = DoubleCheck.provider(u0.a(mediaSourceController, (Provider) playbackController));
      this.videoQualityProcessor = DoubleCheck.provider(com.bitmovin.player.y0.d.a((Provider) playlistStore, component.mainThreadEventEmitter, component.exoPlayer));
      this.subtitleTrackController = DoubleCheck.provider(com.bitmovin.player.d1.d.a(component.mainThreadEventEmitter, component.contextUtils, (Provider) sources,
          component.configService, component.exoPlayer, component.eventListenerCache, component.eventListenerRegistry, component.handler));
      this.audioQualityController = DoubleCheck.provider(com.bitmovin.player.x0.g.a(component.mainThreadEventEmitter, (Provider) sources, component.configService,
          component.exoPlayer, component.eventListenerCache, component.eventListenerRegistry, component.handler));
      this.adEventSender = DoubleCheck.provider(com.bitmovin.player.b.w.a(component.mainThreadEventEmitter));
      // adScheduler is handed the player-level loader, which is built from the loader module
      // passed to g.
      this.adScheduler = DoubleCheck.provider(com.bitmovin.player.b.b0.a(component.scopeProvider, component.context, (Provider) playlistStore, component.mainThreadEventEmitter,
          component.configService, (Provider) playbackController, mediaSourceObserver, (Provider) adEventSender, component.loader));
      this.adPlaybackController = DoubleCheck.provider(com.bitmovin.player.b.t.a(component.scopeProvider, (Provider) playlistStore, (Provider) adScheduler));
      this.cueHandler = DoubleCheck.provider(com.bitmovin.player.d1.l.a(component.exoPlayer, component.clock));
      this.frameRateHandler = DoubleCheck.provider(com.bitmovin.player.u0.d.a((Provider) playbackController));
      this.vrController = DoubleCheck.provider(com.bitmovin.player.u1.d.a(component.mainThreadEventEmitter, (Provider) sources, component.viewingDirectionController,
          component.vrApiImpl, component.vrRendererHolder));
      // playbackApi receives eighteen providers, mixing playlist-level ones with the player-level
      // vrApiImpl, eventListenerCache and exoPlayer. It is then passed to playlistController.
      this.playbackApi = DoubleCheck.provider(d0.a((Provider) playlistStore, component.mainThreadEventEmitter, component.configService, (Provider) playbackController,
          (Provider) seekHandler, playbackStateTracker, mediaSourceObserver, (Provider) videoQualityProcessor, (Provider) subtitleTrackController, (Provider) audioQualityController,
          (Provider) adScheduler, adPlaybackController, (Provider) cueHandler, (Provider) frameRateHandler, (Provider) vrController, component.vrApiImpl,
          component.eventListenerCache, component.exoPlayer));
      // licenseCheck reuses the player-wide licenseKeyHolder, sharedPreferences, licensingSupport
      // and clock. Every playlist of one player therefore sees the same objects for those.
      this.licenseCheck = DoubleCheck.provider(com.bitmovin.player.g.c.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter,
          component.licenseKeyHolder, component.configService, component.sharedPreferences, component.licensingSupport, component.clock));
      this.remotePlaybackHandler = DoubleCheck.provider(com.bitmovin.player.p1.d.a((Provider) playlistStore, component.exoPlayer, component.mainThreadEventEmitter, (Provider) sources));
      this.playlistTransitionHandler = DoubleCheck.provider(com.bitmovin.player.f.u.a((Provider) playlistStore, component.mainThreadEventEmitter, component.exoPlayer));
      this.moduleMediaSourceObserver = com.bitmovin.player.s.b0.a(serviceModuleParam);
      this.moduleSeekProvider = com.bitmovin.player.s.c0.a(serviceModuleParam);
      // seekController needs moduleSeekProvider, so it must follow the module assignment above.
      this.seekController = DoubleCheck.provider(com.bitmovin.player.n.g.a(component.scopeProvider, (Provider) playlistStore, (Provider) seekHandler, moduleSeekProvider));
      this.playerEventRelay = DoubleCheck.provider(q0.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter, mediaSourceObserver,
          moduleMediaSourceObserver, (Provider) seekController));
      this.playbackStateHandler = DoubleCheck.provider(com.bitmovin.player.n.b0.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter,
          (Provider) sources, component.exoPlayer, (Provider) seekController));
      // externalPlayer comes from the module without DoubleCheck. It is passed to
      // remotePlaybackController and playlistController.
      this.externalPlayer = com.bitmovin.player.s.g0.a(serviceModuleParam);
      this.remotePlaybackController = DoubleCheck.provider(com.bitmovin.player.p1.b.a((Provider) playlistStore, (Provider) playlistApi, (Provider) sources, playlistManager,
          (Provider) externalPlayer, mediaSourceObserver, moduleMediaSourceObserver));
      this.sourceStoreObserver = DoubleCheck.provider(com.bitmovin.player.c.p.a((Provider) sources, component.storeObserver));
      this.mediaRegistryObserver = DoubleCheck.provider(com.bitmovin.player.c.h.a(component.scopeProvider, (Provider) playlistStore, component.mediaRegistry));
      this.metadataController = DoubleCheck.provider(com.bitmovin.player.e1.e.a(component.scopeProvider, (Provider) playlistStore, component.mainThreadEventEmitter,
          (Provider) sources, component.exoPlayer));
      this.liveController = DoubleCheck.provider(com.bitmovin.player.f0.b.a((Provider) playlistStore, (Provider) sources, component.exoPlayer));
      this.thumbnailController = DoubleCheck.provider(com.bitmovin.player.v0.w.a(component.scopeProvider, (Provider) playlistStore, (Provider) sources,
          component.mainThreadEventEmitter, component.exoPlayer));
      this.videoQualitySelector = DoubleCheck.provider(com.bitmovin.player.y0.h.a((Provider) playlistStore, component.scopeProvider, (Provider) videoQualityProcessor));
      this.bufferStateHandler = DoubleCheck.provider(j0.a((Provider) playlistStore, (Provider) sources, component.scopeProvider, (Provider) bufferController,
          (Provider) loadingStateTracker, (Provider) playbackStartHandler));
      this.playbackExtension = com.bitmovin.player.s.d0.a(serviceModuleParam);
      this.externalSession = com.bitmovin.player.s.a0.a(serviceModuleParam);
      this.videoQualityFilter = f0.a(serviceModuleParam);
      this.audioFilter = com.bitmovin.player.s.e0.a(serviceModuleParam);
      // playlistController is assigned after all twenty-seven providers it receives. That set
      // includes the unwrapped module providers and the player-level externalPlayerListener.
      this.playlistController = DoubleCheck.provider(com.bitmovin.player.f.j.a(playlistConfig, (Provider) playlistStore, component.mainThreadEventEmitter, (Provider) playlistApi,
          (Provider) sources, playlistManager, playbackApi, (Provider) licenseCheck, (Provider) remotePlaybackHandler, playlistTransitionHandler, playerEventRelay,
          playbackStateHandler, (Provider) remotePlaybackController, (Provider) sourceStoreObserver, mediaRegistryObserver, (Provider) metadataController, liveController,
          thumbnailController, videoQualitySelector, (Provider) seekController, bufferStateHandler, component.externalPlayerListener, externalPlayer, playbackExtension,
          externalSession, videoQualityFilter, audioFilter));
      // These last five assignments are not needed by any playlist binding above. Source
      // components read externalSourceHandler, parserFactory, manifestCacheHolder and
      // playlistTracking; manifestCacheHolder is built from manifestCache.
      this.externalSourceHandler = com.bitmovin.player.s.z.a(serviceModuleParam);
      this.parserFactory = DoubleCheck.provider(com.bitmovin.player.s1.k.a());
      this.manifestCache = DoubleCheck.provider(com.bitmovin.player.z0.b.a());
      this.manifestCacheHolder = DoubleCheck.provider(com.bitmovin.player.a1.d.a(manifestCache));
      this.playlistTracking = DoubleCheck.provider(com.bitmovin.player.t.g.a(component.timelineTracker, component.context, component.configService));
    }

    @Override
    public c1 b() {
      // DoubleCheck returns the same playlistApi object on every call for this playlist.
      return this.playlistApi.get();
    }

    @Override
    public s0 c() {
      // The first call builds playlistController and whatever its twenty-seven providers supply.
      // Later calls return that object.
      return this.playlistController.get();
    }

    @Override
    public r.a a() {
      // Returns a new factory on each call. Every SourceComponent it creates shares this
      // playlist's playlistStore, sources, parserFactory and manifestCacheHolder, and through
      // component shares the player-level bindings.
      return new SourceComponentFactory(component, playlistComponent);
    }
  }

  /**
   * Holds the bindings for one String and emitter pair. Bindings local to it, such as sourceStore,
   * baseUrlExclusionList and the metadata buffers, are separate per SourceComponent. Playlist and
   * player bindings are read through playlistComponent and component.
   */
  private static final class SourceComponent implements r {
    private Provider<WebvttDecoder> webvttDecoder;

    private Provider<com.bitmovin.player.c1.a> webvttParser;

    private Provider<com.bitmovin.player.c1.e> subtitleParserFactory;

    private Provider<com.bitmovin.player.b1.a> thumbnailLoader;

    private Provider<BaseUrlExclusionList> baseUrlExclusionList;

    private Provider<com.bitmovin.player.h0.h> baseUrlSelector;

    private Provider<com.bitmovin.player.z0.e> mediaSourceFactory;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> metadataBuffer;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> timedEventBuffer;

    private Provider<com.bitmovin.player.s1.d0<com.bitmovin.player.e1.i>> eventMessageBuffer;

    private Provider<com.bitmovin.player.s1.n0<com.bitmovin.player.e1.i>> metadataBuffers;

    private Provider<com.bitmovin.player.j0.d> httpDataSourceConfig;

    private Provider<com.bitmovin.player.j0.g> loadErrorPolicy;

    private Provider<com.bitmovin.player.j0.j> loadEventObserver;

    private Provider<com.bitmovin.player.v0.l> trackChangeHandler;

    private Provider<com.bitmovin.player.j0.f> sourceLoadController;

    private Provider<com.bitmovin.player.d1.a> subtitleEventHandler;

    private Provider<com.bitmovin.player.e1.a> eventMessageHandler;

    private Provider<com.bitmovin.player.e1.f> metadataHandler;

    private Provider<com.bitmovin.player.f1.p> segmentParser;

    private Provider<com.bitmovin.player.f1.j> segmentCache;

    private Provider<com.bitmovin.player.f1.l> segmentProcessor;

    private Provider<com.bitmovin.player.f1.n> timedEventHandler;

    private Provider<com.bitmovin.player.n.f0> timelineHandler;

    private Provider<com.bitmovin.player.t.c> sourceTracking;

    private Provider<com.bitmovin.player.f0.h> liveEdgeHandler;

    private Provider<com.bitmovin.player.c.s> sourceMediaRegistry;

    private Provider<com.bitmovin.player.c.m> sourceMediaRegistryObserver;

    private Provider<com.bitmovin.player.v0.c> trackObserver;

    /**
     * Wraps the String argument. sourceState and many per-source factories take it, so it is
     * assigned first.
     */
    private Provider<String> modId;

    private Provider<com.bitmovin.player.v0.y> trackSelectionHandler;

    private Provider<com.bitmovin.player.i.v> sourceState;

    private Provider<com.bitmovin.player.d1.m> subtitleSelectionHandler;

    private Provider<com.bitmovin.player.i.f> sourceStore;

    private Provider<com.bitmovin.player.y0.a> videoQualityEventHandler;

    /**
     * Wraps the emitter argument. It is combined with the player's mainThreadEventEmitter into
     * sourceEventEmitter.
     */
    private Provider<com.bitmovin.player.u.a> emitterAttachable;

    private Provider<com.bitmovin.player.y0.o> videoQualitySelectionHandler;

    private Provider<com.bitmovin.player.u.q> sourceEventEmitter;

    private Provider<com.bitmovin.player.y0.i> videoQualityObserver;

    private Provider<com.bitmovin.player.n.a> sourceTimelineHelper;

    private Provider<com.bitmovin.player.w0.d> audioEventHandler;

    private Provider<com.bitmovin.player.f.g> sourceInfoHolder;

    private Provider<com.bitmovin.player.w0.n> audioSelectionHandler;

    private Provider<com.bitmovin.player.p.c> sourceConnectivity;

    private Provider<com.bitmovin.player.w0.j> audioTrackObserver;

    private Provider<com.bitmovin.player.v0.a> thumbnailSettings;

    private Provider<com.bitmovin.player.x0.d> audioQualityObserver;

    private Provider<com.bitmovin.player.d1.e> subtitleTrackHolder;

    private Provider<z0> source;

    private Provider<com.bitmovin.player.v0.h> trackIdGenerator;

    private Provider<com.bitmovin.player.y0.e> videoQualityHolder;

    private Provider<com.bitmovin.player.x0.h> audioQualityHolder;

    private Provider<com.bitmovin.player.w0.f> audioTrackIdGenerator;

    private Provider<com.bitmovin.player.w0.h> audioTrackHolder;

    private Provider<com.bitmovin.player.v0.e> trackHolder;

    private Provider<com.bitmovin.player.f0.d> liveConfigHolder;

    private Provider<com.bitmovin.player.c.i> sourceHandler;

    private Provider<com.bitmovin.player.c.k> sourceLoader;

    private Provider<com.bitmovin.player.v0.j> trackSelector;

    private Provider<com.bitmovin.player.f0.v> exoSourceProvider;

    private Provider<com.bitmovin.player.z0.h> dataSourceSettings;

    private Provider<com.bitmovin.player.z0.c> assetDataSourceFactory;

    private final SourceComponent sourceComponent = this;

    private final g component;

    /**
     * The parent playlist. Its fields, including playlistStore, are already assigned when this
     * object is built.
     */
    private final PlaylistComponent playlistComponent;

    /**
     * Starts with modId, sourceState, sourceStore and the emitter providers because most later
     * bindings take them. sourceStore reads playlistComponent.playlistStore, which is set because
     * PlaylistComponent runs initialize in its constructor, before a() can be called on it.
     */
    private void initialize(final String entitlementParam,
        final com.bitmovin.player.u.a emitterAttachableParam) {
      this.modId = InstanceFactory.create(entitlementParam);
      this.sourceState = DoubleCheck.provider(com.bitmovin.player.i.x.a(modId));
      this.sourceStore = DoubleCheck.provider(com.bitmovin.player.i.g.a(playlistComponent.playlistStore, sourceState));
      this.emitterAttachable = InstanceFactory.create(emitterAttachableParam);
      this.sourceEventEmitter = DoubleCheck.provider(e1.a(emitterAttachable, component.mainThreadEventEmitter));
      this.sourceTimelineHelper = DoubleCheck.provider(com.bitmovin.player.n.c.a(modId, (Provider) sourceEventEmitter, component.exoPlayer));
      this.sourceInfoHolder = DoubleCheck.provider(com.bitmovin.player.f.h.a(modId, sourceEventEmitter, (Provider) sourceStore, playlistComponent.sources));
      this.sourceConnectivity = DoubleCheck.provider(com.bitmovin.player.p.d.a(component.context, sourceEventEmitter));
      this.thumbnailSettings = DoubleCheck.provider(com.bitmovin.player.v0.b.a(component.configService));
      this.subtitleTrackHolder = DoubleCheck.provider(com.bitmovin.player.d1.f.a(modId, (Provider) sourceConnectivity, (Provider) thumbnailSettings, playlistComponent.sources));
      this.trackIdGenerator = DoubleCheck.provider(com.bitmovin.player.v0.i.a());
      // videoQualityHolder needs trackIdGenerator from the line before, plus the player-wide
      // playerConfig.
      this.videoQualityHolder = DoubleCheck.provider(com.bitmovin.player.y0.f.a(component.playerConfig, modId, playlistComponent.sources, (Provider) trackIdGenerator));
      // audioQualityHolder has no DoubleCheck wrapper, so each get() goes straight to its factory.
      // audioTrackHolder receives this provider.
      this.audioQualityHolder = com.bitmovin.player.x0.i.a(modId, playlistComponent.sources, (Provider) thumbnailSettings, (Provider) sourceConnectivity);
      // Because of DoubleCheck, audioTrackHolder, trackSelector and source all receive the same
      // audioTrackIdGenerator instance for this source.
      this.audioTrackIdGenerator = DoubleCheck.provider(com.bitmovin.player.w0.g.a());
      this.audioTrackHolder = DoubleCheck.provider(com.bitmovin.player.w0.i.a(modId, playlistComponent.sources, (Provider) audioQualityHolder,
          (Provider) sourceConnectivity, (Provider) audioTrackIdGenerator));
      this.trackHolder = DoubleCheck.provider(com.bitmovin.player.v0.f.a(modId, (Provider) sourceStore, (Provider) subtitleTrackHolder,
          (Provider) videoQualityHolder, (Provider) audioTrackHolder, component.eventListenerCache, component.exoPlayer));
      this.liveConfigHolder = DoubleCheck.provider(com.bitmovin.player.f0.f.a(component.configService));
      this.sourceHandler = DoubleCheck.provider(com.bitmovin.player.c.j.a(modId, (Provider) sourceTimelineHelper, (Provider) liveConfigHolder, component.exoPlayer));
      this.sourceLoader = DoubleCheck.provider(com.bitmovin.player.c.l.a(modId, (Provider) sourceStore, component.scopeProvider, (Provider) sourceHandler, component.exoPlayer,
          component.urlHelper));
      this.trackSelector = DoubleCheck.provider(com.bitmovin.player.v0.k.a(modId, (Provider) sourceStore, (Provider) audioTrackIdGenerator));
      // exoSourceProvider follows sourceInfoHolder, trackHolder, sourceLoader and trackSelector
      // because its factory receives all four.
      this.exoSourceProvider = DoubleCheck.provider(com.bitmovin.player.f0.x.a(modId, component.scopeProvider, (Provider) sourceStore, component.exoPlayer,
          (Provider) sourceInfoHolder, (Provider) trackHolder, (Provider) sourceLoader, (Provider) trackSelector));
      this.dataSourceSettings = DoubleCheck.provider(com.bitmovin.player.z0.i.a());
      this.assetDataSourceFactory = DoubleCheck.provider(com.bitmovin.player.z0.d.a(component.assetManager, component.scopeProvider));
      // Chain from ExoPlayer's WebvttDecoder to webvttParser to subtitleParserFactory.
      // subtitleParserFactory also needs assetDataSourceFactory and sourceConnectivity.
      this.webvttDecoder = DoubleCheck.provider(i1.a());
      this.webvttParser = DoubleCheck.provider(com.bitmovin.player.c1.b.a(webvttDecoder));
      this.subtitleParserFactory = DoubleCheck.provider(com.bitmovin.player.c1.g.a((Provider) assetDataSourceFactory, (Provider) webvttParser, (Provider) sourceConnectivity));
      this.thumbnailLoader = DoubleCheck.provider(com.bitmovin.player.b1.c.a(component.scopeProvider, (Provider) assetDataSourceFactory, (Provider) sourceConnectivity,
          playlistComponent.parserFactory));
      // One exclusion list per source. DoubleCheck makes baseUrlSelector and loadErrorPolicy
      // receive the same instance.
      this.baseUrlExclusionList = DoubleCheck.provider(d1.a());
      this.baseUrlSelector = DoubleCheck.provider(com.bitmovin.player.h0.i.a(baseUrlExclusionList));
      // mediaSourceFactory uses the playlist-level manifestCacheHolder and parserFactory, so all
      // sources of one playlist share those objects.
      this.mediaSourceFactory = DoubleCheck.provider(com.bitmovin.player.z0.g.a(modId, component.scopeProvider, (Provider) sourceStore, playlistComponent.sources,
          component.exoPlayer, component.contextUtils, (Provider) sourceConnectivity, (Provider) dataSourceSettings, subtitleParserFactory, thumbnailLoader,
          playlistComponent.manifestCacheHolder, playlistComponent.parserFactory, (Provider) baseUrlSelector));
      // Each of the three buffers goes both into metadataBuffers and into its own handler:
      // metadataHandler, timedEventHandler or eventMessageHandler. DoubleCheck makes the aggregate
      // and each handler hold the same buffer instance.
      this.metadataBuffer = DoubleCheck.provider(com.bitmovin.player.s.q0.a());
      this.timedEventBuffer = DoubleCheck.provider(o0.a());
      this.eventMessageBuffer = DoubleCheck.provider(com.bitmovin.player.s.p0.a());
      this.metadataBuffers = DoubleCheck.provider(com.bitmovin.player.s.r0.a(metadataBuffer, timedEventBuffer, (Provider) eventMessageBuffer));
      this.httpDataSourceConfig = DoubleCheck.provider(com.bitmovin.player.j0.e.a(component.context, component.configService, component.rendererProvider));
      // loadErrorPolicy combines the player-wide configService and warningHandler with this
      // source's liveConfigHolder and baseUrlExclusionList.
      this.loadErrorPolicy = DoubleCheck.provider(com.bitmovin.player.j0.h.a(component.configService, component.warningHandler, liveConfigHolder, baseUrlExclusionList));
      this.loadEventObserver = DoubleCheck.provider(com.bitmovin.player.j0.k.a((Provider) sourceConnectivity, component.exoPlayer));
      this.trackChangeHandler = DoubleCheck.provider(com.bitmovin.player.v0.n.a(modId, (Provider) sourceStore, sourceEventEmitter));
      // sourceLoadController needs exoSourceProvider, httpDataSourceConfig, loadErrorPolicy,
      // loadEventObserver and trackChangeHandler, all assigned above.
      this.sourceLoadController = DoubleCheck.provider(com.bitmovin.player.j0.i.a(modId, component.playerConfig, component.handler, playlistComponent.sources,
          (Provider) exoSourceProvider, (Provider) httpDataSourceConfig, (Provider) loadErrorPolicy, (Provider) loadEventObserver, trackChangeHandler));
      this.subtitleEventHandler = DoubleCheck.provider(com.bitmovin.player.d1.b.a(component.scopeProvider, (Provider) sourceStore, sourceEventEmitter));
      this.eventMessageHandler = DoubleCheck.provider(com.bitmovin.player.e1.c.a(component.scopeProvider, modId, (Provider) sourceStore, sourceEventEmitter,
          component.exoPlayer, eventMessageBuffer));
      this.metadataHandler = DoubleCheck.provider(com.bitmovin.player.e1.g.a(modId, component.scopeProvider, (Provider) sourceStore, sourceEventEmitter,
          component.exoPlayer, metadataBuffer));
      // segmentParser and segmentCache must both precede segmentProcessor. timedEventHandler then
      // receives segmentProcessor.
      this.segmentParser = DoubleCheck.provider(com.bitmovin.player.f1.q.a(playlistComponent.parserFactory));
      this.segmentCache = DoubleCheck.provider(com.bitmovin.player.f1.k.a());
      this.segmentProcessor = DoubleCheck.provider(com.bitmovin.player.f1.m.a((Provider) segmentParser, (Provider) segmentCache));
      this.timedEventHandler = DoubleCheck.provider(com.bitmovin.player.f1.o.a(modId, component.scopeProvider, (Provider) sourceStore, sourceEventEmitter,
          component.exoPlayer, timedEventBuffer, (Provider) segmentProcessor, (Provider) sourceConnectivity));
      this.timelineHandler = DoubleCheck.provider(com.bitmovin.player.n.h0.a(modId, (Provider) sourceStore, component.exoPlayer));
      this.sourceTracking = DoubleCheck.provider(com.bitmovin.player.t.e.a(modId, component.scopeProvider, (Provider) sourceStore, sourceEventEmitter, component.exoPlayer));
      // liveEdgeHandler takes the playlist-level playlistStore, sources and playlistTracking
      // rather than this source's sourceStore.
      this.liveEdgeHandler = DoubleCheck.provider(com.bitmovin.player.f0.i.a(modId, component.playerConfig, playlistComponent.playlistStore, playlistComponent.sources,
          playlistComponent.playlistTracking));
      this.sourceMediaRegistry = DoubleCheck.provider(com.bitmovin.player.c.t.a(modId, (Provider) sourceStore, component.mediaRegistry));
      this.sourceMediaRegistryObserver = DoubleCheck.provider(com.bitmovin.player.c.n.a((Provider) sourceStore, (Provider) sourceMediaRegistry));
      this.trackObserver = DoubleCheck.provider(com.bitmovin.player.v0.d.a(modId, (Provider) sourceStore));
      this.trackSelectionHandler = DoubleCheck.provider(com.bitmovin.player.v0.a0.a(modId, (Provider) sourceStore, (Provider) trackHolder, component.exoPlayer));
      this.subtitleSelectionHandler = DoubleCheck.provider(com.bitmovin.player.d1.o.a((Provider) sourceStore, sourceEventEmitter, component.eventListenerCache,
          component.scopeProvider));
      this.videoQualityEventHandler = DoubleCheck.provider(com.bitmovin.player.y0.b.a(component.scopeProvider, (Provider) sourceStore, sourceEventEmitter));
      this.videoQualitySelectionHandler = DoubleCheck.provider(com.bitmovin.player.y0.p.a((Provider) sourceStore, sourceEventEmitter, component.eventListenerCache,
          component.scopeProvider));
      this.videoQualityObserver = DoubleCheck.provider(com.bitmovin.player.y0.k.a(modId, (Provider) sourceStore, component.scopeProvider));
      this.audioEventHandler = DoubleCheck.provider(com.bitmovin.player.w0.e.a(component.scopeProvider, (Provider) sourceStore, sourceEventEmitter));
      this.audioSelectionHandler = DoubleCheck.provider(com.bitmovin.player.w0.o.a(component.scopeProvider, (Provider) sourceStore, sourceEventEmitter));
      this.audioTrackObserver = DoubleCheck.provider(com.bitmovin.player.w0.k.a((Provider) sourceStore, component.eventListenerCache, component.scopeProvider));
      this.audioQualityObserver = DoubleCheck.provider(com.bitmovin.player.x0.e.a(modId, (Provider) sourceStore, component.scopeProvider));
      // source is assigned last because its factory receives thirty providers from this method and
      // from playlistComponent.externalSourceHandler.
      this.source = DoubleCheck.provider(a1.a(component.exoPlayer, (Provider) sourceStore, playlistComponent.externalSourceHandler, (Provider) sourceTimelineHelper,
          (Provider) exoSourceProvider, (Provider) mediaSourceFactory, metadataBuffers, (Provider) sourceLoadController, subtitleEventHandler, eventMessageHandler,
          (Provider) metadataHandler, (Provider) timedEventHandler, timelineHandler, (Provider) sourceTracking, (Provider) liveEdgeHandler, liveConfigHolder,
          (Provider) sourceMediaRegistryObserver, trackChangeHandler, (Provider) trackObserver, trackSelectionHandler, subtitleSelectionHandler, videoQualityEventHandler,
          videoQualitySelectionHandler, videoQualityObserver, (Provider) audioTrackIdGenerator, audioEventHandler, audioSelectionHandler, audioTrackObserver,
          audioQualityObserver, (Provider) sourceConnectivity));
    }

    private SourceComponent(g componentParam,
        PlaylistComponent playlistComponentParam, String entitlementParam,
        com.bitmovin.player.u.a emitterAttachableParam) {
      // Both parent references must be set before initialize, which reads component and
      // playlistComponent fields right away.
      this.component = componentParam;
      this.playlistComponent = playlistComponentParam;

      initialize(entitlementParam, emitterAttachableParam);
    }

    @Override
    public z0 a() {
      // DoubleCheck returns the same object on every call for this SourceComponent.
      return this.source.get();
    }
  }

  /**
   * Holds the player and playlist parents, and passes both to each SourceComponent it creates.
   */
  private static final class SourceComponentFactory implements r.a {
    private final g component;

    private final PlaylistComponent playlistComponent;

    @Override
    public r a(String entitlementParam,
        com.bitmovin.player.u.a emitterAttachableParam) {
      // Both arguments are checked for null before any component is built, so a null fails right
      // here with NullPointerException.
      Preconditions.checkNotNull(entitlementParam);
      Preconditions.checkNotNull(emitterAttachableParam);
      return new SourceComponent(component, playlistComponent, entitlementParam, emitterAttachableParam);
    }

    private SourceComponentFactory(g componentParam,
        PlaylistComponent playlistComponentParam) {
      this.component = componentParam;
      this.playlistComponent = playlistComponentParam;

    }
  }

  private static final class PlaylistComponentFactory implements l.a {
    private final g component;

    @Override
    public l a(PlaylistConfig playlistConfigParam) {
      Preconditions.checkNotNull(playlistConfigParam);
      // A new y module is created per playlist. Bindings taken from it, such as externalPlayer and
      // moduleSeekProvider, are therefore separate for each PlaylistComponent.
      return new PlaylistComponent(component, new y(), playlistConfigParam);
    }

    private PlaylistComponentFactory(g componentParam) {
      this.component = componentParam;

    }
  }

  private static final class PlayerComponentFactory implements q.a {
    @Override
    public q a(Context contextParam, PlayerConfig playerConfigParam,
        z licenseKeyHolderParam) {
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(playerConfigParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // Each call creates fresh s.d, s.a and v modules, so nothing built from one player's modules
      // reaches another player.
      return new g(new com.bitmovin.player.s.d(), new com.bitmovin.player.s.a(), new v(), contextParam, playerConfigParam, licenseKeyHolderParam);
    }
  }
}
