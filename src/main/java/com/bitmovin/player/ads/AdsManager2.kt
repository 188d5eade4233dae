/*
 * Loads ad tags through the IMA SDK and turns each resulting AdsManager into the ad configuration
 * of a scheduled item. scheduleAdItem marks the item LOADING and builds a request that carries the
 * item as user context. It then creates a fresh AdsLoader with this class's listeners and fires
 * the request. The asynchronous loaded or error callback recovers the item from that context. On
 * success it initialises the manager, chooses a VMAP or a single VAST break, emits
 * AdManifestLoaded and marks the item LOADED; on error it reports to the error callback. adsLoader
 * and adsLoaderItem are shared state: each schedule replaces them, and a callback releases the
 * loader only when it belongs to the most recently scheduled item.
 */
package com.bitmovin.player.ads

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.ads.TimestampedAdItem as AdsRequestUserContext
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.timeline.LiveLatencyController
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.media.HandlerUtils.secondsToMillis as secondsToMilliseconds
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class AdsManager2(
    private val context: Context,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
    private val timeService: LiveLatencyController,
    private val adPlayer: VideoAdPlayer,
    private val dependencyCreator: DependencyCreator,
    private var adViewGroup: ViewGroup?
) : AdScheduler, AdComponent {

    /**
     * Set through setErrorCallback; when null, ad errors still release the loader but are not
     * reported anywhere.
     */
    private var adErrorCallback: AdErrorCallback? = null
    /**
     * Only one loader is held at a time. scheduleAdItem replaces it, and releaseLoader drops it.
     */
    private var adsLoader: AdsLoader? = null
    /**
     * Item whose request went to the current loader. Callbacks compare against it by identity to
     * decide whether to release the loader.
     */
    private var adsLoaderItem: ScheduledAdItem? = null

    /* ImaDependencies */

    private val adsLoadedListener =
        AdsLoader.AdsLoadedListener { adsManagerLoadedEvent ->
            onAdsManagerLoaded(adsManagerLoadedEvent)
        }
    private val adErrorListener = AdErrorEvent.AdErrorListener { adErrorEvent -> onAdError(adErrorEvent) }
    /**
     * Supplies the content position and duration to the SDK for every request, through
     * getContentProgress.
     */
    private val contentProgressProvider =
        ContentProgressProvider {
            getContentProgress()
        }

    /* ImaObjects */

    private val imaSdkSettings = createImaSdkSettings2()

    /**
     * Only the loader is released; AdsManagers already handed to scheduled items are left
     * untouched here.
     */
    override fun release() {
        releaseLoader()
    }

    override fun scheduleAdItem(scheduledAdItem: ScheduledAdItem) {
        scheduledAdItem.state = AdItemState.LOADING

        // Each ad tag gets its own request. The scheduled item travels as user request context so
        // the asynchronous callbacks can tell which item they belong to.
        val adsRequest = ImaSdkFactory.getInstance().createAdsRequest()
        adsRequest.adTagUrl =
            scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex].getTag()
        adsRequest.userRequestContext = AdsRequestUserContext(scheduledAdItem)
        adsRequest.contentProgressProvider = contentProgressProvider
        // The IMA timeout is in milliseconds, so VAST loading gives up after 8 seconds.
        adsRequest.vastLoadTimeout = 8000f

        scheduledAdItem.schedule(eventEmitter)

        // The loader and adsLoaderItem are both set before requestAds, so a callback for this
        // request will match adsLoaderItem.
        initAdsLoader()
        adsLoaderItem = scheduledAdItem

        // With no view group, the loader just created uses an audio-only display container.
        scheduledAdItem.setActive(adViewGroup != null)
        adsLoader?.requestAds(adsRequest)
        getLogger().debug("Requested ad: ${adsRequest.adTagUrl}")
    }

    /**
     * Sets the callback for [AdErrorEvent]s.
     */
    override fun setErrorCallback(adErrorCallback: AdErrorCallback?) {
        this.adErrorCallback = adErrorCallback
    }

     private fun notifyAdsManagerAvailable(adsManager: AdsManager) {
        configService.playerConfig.advertisingConfig.adsManagerAvailableCallback?.onAdsManagerAvailable(adsManager)
    }

    /**
     * Called when the IMA ads loader delivers an [AdsManager] for a requested ad.
     */
    private fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        // The cast relies on every request having been made by scheduleAdItem. preloadTime is the
        // milliseconds elapsed since the timestamp stored in the context.
        val userContext = adsManagerLoadedEvent.userRequestContext as AdsRequestUserContext
        val scheduledAdItem = userContext.adItem
        val preloadTime = System.currentTimeMillis() - userContext.timestamp

        val adsManager = adsManagerLoadedEvent.adsManager
        // The configured callback receives the manager before init runs on it.
        notifyAdsManagerAvailable(adsManager)

        val adsRenderingSettings = dependencyCreator.createAdsRenderingSettings()
        adsRenderingSettings.config(configService.playerConfig.advertisingConfig.imaUiElements)

        adsManager.init(adsRenderingSettings)

        scheduledAdItem.adsManager = adsManager

        // When hasNoCuePoints() is false, the item gets a VMAP config and its adBreak is left as
        // it was. Otherwise a single VAST break is placed at timeService.duration, with -1.0
        // replaced by 0.0. For example, a duration of 120.0 places the break at 120.0, and -1.0
        // places it at 0.0.
        if (!scheduledAdItem.hasNoCuePoints()) {
            scheduledAdItem.adConfig = BaseImaAdBreakConfig(scheduledAdItem, AdTagType.Vmap)
        } else {
            val adBreak = ScheduledImaAdBreak(
                scheduledAdItem,
                timeService.duration.let { if (it == -1.0) 0.0 else it },
                AdTagType.Vast,
            )
            // For VAST, the config and the break are the same object.
            scheduledAdItem.adConfig = adBreak
            scheduledAdItem.adBreak = adBreak
        }

        eventEmitter.emit(
            PlayerEvent.AdManifestLoaded(
                scheduledAdItem.adConfig,
                scheduledAdItem.adBreak,
                preloadTime,
            ),
        )

        getLogger().debug("loaded ad: ${scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex].getTag()}")
        scheduledAdItem.state = AdItemState.LOADED

        // Identity check: a late result from an earlier request must not tear down the loader of a
        // newer one.
        if (scheduledAdItem === adsLoaderItem) releaseLoader()
    }

    private fun onAdError(adErrorEvent: AdErrorEvent) {
        var scheduledAdItem: ScheduledAdItem? = null
        // Without a user context the error cannot be tied to an item, so both the item and the
        // break config stay null.
        val adBreak = if (adErrorEvent.userRequestContext != null) {
            val adItem = (adErrorEvent.userRequestContext as AdsRequestUserContext).adItem
            scheduledAdItem = adItem
            BaseImaAdBreakConfig(adItem, AdTagType.Unknown)
        } else {
            null
        }

        // Releases the loader when the error cannot be attributed to an item or belongs to the
        // latest request.
        if (scheduledAdItem == null || scheduledAdItem === adsLoaderItem) releaseLoader()

        adErrorCallback?.onAdError(
            scheduledAdItem,
            adErrorEvent.error.errorCodeNumber,
            adErrorEvent.error.message,
            adBreak,
        )
    }

    private fun createImaSdkSettings2(): ImaSdkSettings {
        val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        // The configuration hook runs first, so the four settings below always end with the values
        // set here, whatever the hook assigned.
        configService.playerConfig.advertisingConfig.beforeInitialization?.beforeInitialization(imaSdkSettings)
        imaSdkSettings.playerType = "bitmovin-player-android"
        imaSdkSettings.playerVersion = "3.24.2"
        // The SDK does not start ad breaks on its own.
        imaSdkSettings.isAutoPlayAdBreaks = false
        imaSdkSettings.debugMode = false
        return imaSdkSettings
    }
    private fun createAdDisplayContainer(): AdDisplayContainer {
        // A null view group gives an audio-only container built from the context; otherwise the
        // container is bound to that view group.
        val adDisplayContainer = when (val viewGroup = adViewGroup) {
            null -> ImaSdkFactory.createAudioAdDisplayContainer(context, adPlayer)
            else -> ImaSdkFactory.createAdDisplayContainer(viewGroup, adPlayer)
        }

        configService.playerConfig.advertisingConfig.companionAdContainers?.let { adContainers ->
            adDisplayContainer.setCompanionSlots(adContainers.companionAdSlots())
        }

        return adDisplayContainer
    }

    private fun getContentProgress(): VideoProgressUpdate {
        // A duration of -1.0 is reported as not ready. Otherwise the playback time and duration
        // are converted from seconds by secondsToMilliseconds.
        return if (timeService.duration == -1.0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                secondsToMilliseconds(store.state.playbackTime.value),
                secondsToMilliseconds(timeService.duration),
            )
        }
    }

    /**
     * Listeners are removed before the reference is dropped, so a released loader no longer calls
     * into this class. adsLoaderItem is left unchanged.
     */
    private fun releaseLoader() {
        adsLoader?.removeAdErrorListener(adErrorListener)
        adsLoader?.removeAdsLoadedListener(adsLoadedListener)
        adsLoader = null
    }

    private fun initAdsLoader() {
        // The display container captures adViewGroup at scheduling time, so a later moveAdView
        // only affects requests made after it.
        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, imaSdkSettings, createAdDisplayContainer())
        adsLoader?.addAdErrorListener(adErrorListener)
        adsLoader?.addAdsLoadedListener(adsLoadedListener)
    }

    override fun moveAdView(oldAdViewGroup: ViewGroup?, newAdViewGroup: ViewGroup?) {
        // Only the new group is stored; the old one is ignored, and existing loaders keep their
        // container.
        adViewGroup = newAdViewGroup
    }

}
