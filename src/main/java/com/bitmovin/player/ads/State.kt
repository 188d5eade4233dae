/*
 * Manages ad playback for the player. On first need, and only while not already active, it builds
 * one ad video player, an ad view, loaders and players keyed by AdSourceType behind router
 * objects, and a scheduler that uses both routers. Configured ads are scheduled at construction,
 * and later ads arrive through scheduleAd. Ad break and playback events drive event filtering and
 * unloading of the ad player. dispose unhooks the listeners and tears everything down.
 */
package com.bitmovin.player.ads

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.PlayerWrapper
import com.bitmovin.player.core.VideoAdPlayerAdapter
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController
import javax.inject.Inject

internal class State @Inject constructor(
    private val scopeProvider: ScopeProvider,
    private val context: Context,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
    private val timeService: LiveLatencyController,
    private val playbackService: PlaybackService,
    private val adPlaybackEventSender: ExtendedAdPlaybackListener,
    private val adViewGroupHolder: ViewGroupWatcher,
) : AdPlayback, AdObservable {
    /**
     * A non-null player is what marks the ad stack as built; releaseAds sets it back to null.
     */
    private var player: PlayerWrapper? = null
    private var disposed: Boolean = false

    private val dependencyCreator = dependencies
    private lateinit var adViewHandler: AdRenderingView
    private lateinit var adScheduler: AdItemLoader
    private lateinit var adLoader: AdScheduler
    private lateinit var adPlayer: AdPlaybackControl

    /**
     * Every lateinit field below is assigned in initAds before player is set, so a true value here
     * means they can be read without an UninitializedPropertyAccessException.
     */
    private val isAdsActive: Boolean
        get() = !disposed && player != null

    /**
     * Turns loader errors into AdError events; adItem is null when no scheduled item is passed.
     */
    private val errorCallback = AdErrorCallback { scheduledAdItem, errorCodeNumber, message, config ->
        eventEmitter.emit(
            PlayerEvent.AdError(scheduledAdItem?.adItem, errorCodeNumber, message, config),
        )
    }

    override var observers: List<AdComponent> = emptyList()

    init {
        // Each change of the ad view group is passed to every current observer, so each one can
        // move its view from the old group to the new one.
        adViewGroupHolder.onViewGroupChanged = ::notifyObservers

        eventEmitter.on(PlayerEvent.AdBreakStarted::class, ::onAdBreakStarted)
        eventEmitter.on(PlayerEvent.AdBreakFinished::class, ::onAdBreakFinished)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)

        // Runs during construction, so ads from the player config start loading as soon as this
        // object exists.
        scheduleConfiguredAds()
    }

    /**
     * Returns at once while active. The player is assigned last, so isAdsActive turns true only
     * after the view, routers and scheduler exist.
     */
    private fun initAds() {
        if (isAdsActive) {
            return
        }

        val player = dependencyCreator.createAdPlayer(context).apply {
            // The ad player starts at the content's local volume and mute state.
            setVolume(store.getVolumeStore().localVolume.value.value)
            if (store.getVolumeStore().localVolume.value.isMuted) {
                mute()
            }
        }

        val adView = dependencyCreator.createAdView(context, player, adViewGroupHolder.viewGroup)
        addComponent(adView)
        adViewHandler = adView

        val adLoaders = createAdLoaders(player)
        // Loaders are picked by AdSourceType; this router also carries the error callback.
        val sourceRouterLoader = AdLoaderRouter(adLoaders).also {
            it.setErrorCallback(errorCallback)
        }
        this.adLoader = sourceRouterLoader

        val adPlayers = createAdPlayers(player)
        val sourceRouterPlayer = AdPlayerRouter(adPlayers)
        this.adPlayer = sourceRouterPlayer

        val adScheduler = AdScheduler2(
            store,
            eventEmitter,
            scopeProvider,
            timeService,
            sourceRouterLoader,
            sourceRouterPlayer,
            adViewGroupHolder.viewGroup,
        )
        addComponent(adScheduler)
        this.adScheduler = adScheduler

        player.addCallback(adPlaybackEventSender)
        this.player = player
    }

    /**
     * Does nothing unless active. Loader, scheduler and player routers are released before the
     * video player is destroyed. The ad view is then moved out of its group and released.
     */
    private fun releaseAds() {
        if (!isAdsActive) return

        adLoader.release()
        adScheduler.release()
        adPlayer.release()
        player?.destroy()
        player = null

        adViewHandler.moveAdView(adViewGroupHolder.viewGroup, null)
        adViewHandler.release()

        // Clearing observers keeps later view-group changes from reaching released components.
        observers = emptyList()
    }

    private fun scheduleConfiguredAds() {
        val adItems = configService.playerConfig.advertisingConfig.schedule
        // With an empty schedule nothing is built here; scheduleAd builds the ads on demand later.
        if (adItems.isEmpty()) return

        initAds()

        adItems.map { ScheduledAdItem(it) }.forEach { adScheduler.loadAd(it) }
    }

    override fun dispose() {
        adViewGroupHolder.onViewGroupChanged = null
        eventEmitter.off(::onAdBreakStarted)
        eventEmitter.off(::onAdBreakFinished)
        eventEmitter.off(::onPlaybackFinished)

        releaseAds()
        disposed = true
    }

    /**
     * isAdsActive is checked first so adPlayer is never read before initAds has set it.
     */
    override val isAd: Boolean get() {
        return isAdsActive && adPlayer.isAd()
    }

    override val isPaused: Boolean get() {
        return player?.isPaused ?: false
    }

    override val isPlaying: Boolean get() {
        return player?.isPlaying ?: false
    }

    override fun mute() {
        player?.mute()
    }

    override fun pause() {
        if (!isAdsActive) return
        adPlayer.pause()
    }

    override fun play() {
        if (!isAdsActive) return
        adPlayer.play()
    }

    override fun scheduleAd(adItem: AdItem) {
        initAds()
        adScheduler.loadAd(ScheduledAdItem(adItem))
    }

    override val currentTime: Double
        get() = player?.currentTime ?: 0.0

    /**
     * -1.0 is returned as the duration when no ad player exists; currentTime falls back to 0.0.
     */
    override val duration: Double
        get() = player?.duration ?: -1.0

    override fun setVolume(value: Int) {
        player?.setVolume(value)
    }

    override fun skipAd() {
        if (!isAdsActive) return
        adPlayer.stop()
    }

    override fun unmute() {
        player?.unmute()
    }

    fun notifyObservers(oldAdViewGroup: ViewGroup?, newAdViewGroup: ViewGroup?) {
        observers.forEach { it.moveAdView(oldAdViewGroup, newAdViewGroup) }
    }

    private fun onAdBreakStarted(event: PlayerEvent.AdBreakStarted) {
        if (disposed) {
            return
        }
        // The filter stays in place for the whole ad break and is removed in onAdBreakFinished.
        eventEmitter.addFilter(::isNotTracked)
    }

    private fun onAdBreakFinished(event: PlayerEvent.AdBreakFinished) {
        if (disposed) {
            return
        }
        // When the break ends, the ad player is unloaded before event filtering is lifted.
        player?.unload()
        eventEmitter.removeFilter(::isNotTracked)
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (disposed) {
            return
        }
        player?.notifyAdBreakStart()
    }

    /**
     * Progressive sources get a no-op handler, and IMA gets an ad controller that drives the
     * shared video ad player through VideoAdPlayerAdapter. Only the IMA loader is registered as an
     * observer.
     */
    private fun createAdLoaders(videoAdPlayer: PlayerWrapper): Map<AdSourceType, AdScheduler> {
        val progressiveLoader = createNoOpAdsHandler()

        val imaAdLoader = createAdController(
            scopeProvider,
            context,
            store,
            eventEmitter,
            configService,
            timeService,
            VideoAdPlayerAdapter(videoAdPlayer),
            dependencyCreator,
            adViewGroup = adViewGroupHolder.viewGroup,
        )
        addComponent(imaAdLoader)

        return mapOf(
            AdSourceType.Progressive to progressiveLoader,
            AdSourceType.Ima to imaAdLoader,
        )
    }

    /**
     * Both players wrap the same video ad player, and only the IMA player is registered as an
     * observer.
     */
    private fun createAdPlayers(videoAdPlayer: PlayerWrapper): Map<AdSourceType, AdPlaybackControl> {
        val progressivePlayer = AdsFactory.createAdScheduler(
            videoAdPlayer,
            store,
            eventEmitter,
            timeService,
            playbackService,
            dependencyCreator.createMainHandler(),
        )

        val imaPlayer = AdsFactory.createAdManager(
            videoAdPlayer,
            store,
            eventEmitter,
            timeService,
            playbackService,
        )
        addComponent(imaPlayer)

        return mapOf(
            AdSourceType.Progressive to progressivePlayer,
            AdSourceType.Ima to imaPlayer,
        )
    }
}
