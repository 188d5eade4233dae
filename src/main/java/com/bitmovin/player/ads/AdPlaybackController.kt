/*
 * Coordinates Google IMA ad playback around the main content and turns IMA callbacks into player
 * ad events sent through eventSender. Ad items wait in a FIFO queue, and only one at a time is
 * taken into currentAdItem. That item is started once it is loaded, or it waits for its state
 * listener to report the load. Entry points (startAdItem, player Play and PlaybackFinished,
 * AD_BREAK_READY, item state changes) all funnel into playNextAd. Exit runs through
 * onAdBreakFinished, which clears the slot and either resumes content or takes the next item,
 * depending on resumeAllowed. release must come last, because its released flag mutes the
 * listeners registered on items.
 */
package com.bitmovin.player.ads

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.core.PlayerWrapper
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.media.HandlerUtils.postOrRun as runOnHandler
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2 as PlayerStore
import com.bitmovin.player.store.handlePause
import com.bitmovin.player.store.handlePlay
import com.bitmovin.player.timeline.LiveLatencyController
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import java.util.concurrent.LinkedBlockingQueue

/**
 * The AdPlaybackController handles ads. It plays them and processes events originating from an ad player.
 */
internal class AdPlaybackController(
    private val adPlayer: PlayerWrapper,
    private val store: PlayerStore,
    private val eventEmitter: PlayerEventEmitter,
    private val timeService: LiveLatencyController,
    private val playbackService: PlaybackService,
    private val eventSender: AdEventSender
) : AdPlaybackControl, AdComponent {
    /**
     * The single active slot: while it is non-null, playNextAd takes nothing from the queue, so at
     * most one item is current.
     */
    private var currentAdItem: ScheduledAdItem? = null
    private var adEventCallback: AdItemHandler? = null
    private var adPaused = false
    /**
     * Set by PlaybackFinished and cleared by Play; while true, showAdView does not resume the main
     * content.
     */
    private var playbackFinished = false
    private var released = false
    /**
     * Armed by CONTENT_PAUSE_REQUESTED or requestAdBreakFinish, and consumed by onAdBreakFinished,
     * so each arming yields at most one AdBreakFinished event.
     */
    private var pendingAdBreakDiscard = false
    /**
     * Counts towards isAd; playAdItem sets it once a cue point is reached without a fetch error,
     * and AD_BREAK_READY or a fetch error clears it.
     */
    private var adStarted = false
    // Indicates if after an ad break we are allowed to automatically resume / progress
    // the main content or if it needs to be prevented
    private var resumeAllowed = true

    /**
     * Used so that the ads manager start runs through the main looper.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * LinkedBlockingQueue peek and poll return null on an empty queue instead of throwing, which
     * the null checks below rely on.
     */
    private val adQueue = LinkedBlockingQueue<ScheduledAdItem>()

    init {
        // Listeners live from construction until release unregisters them.
        registerEventListeners()
    }

    private fun registerEventListeners() {
        eventEmitter.on(PlayerEvent.Play::class, ::onPlay)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.CastWaitingForDevice::class, ::onCastWaitingForDevice)
    }

    private fun onPlay(event: PlayerEvent.Play) {
        // While the cast connection is connecting or connected, the event is ignored; otherwise
        // play clears playbackFinished and tries the next queued item.
        if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) {
            return
        }
        playbackFinished = false
        playNextAd()
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) {
            return
        }
        // Marks content as finished so that showAdView will not restart it after the next ad break
        // ends.
        playbackFinished = true
        playNextAd()
    }

    private fun onCastWaitingForDevice(event: PlayerEvent.CastWaitingForDevice) {
        // Without an AdsManager there is no ad break to discard.
        if (currentAdItem?.adsManager == null) return

        // Makes the next onAdBreakFinished skip playNextAd and showAdView; that method then resets
        // the flag to true.
        resumeAllowed = false
        discardCurrentAdBreak()
    }

    /**
     * Handles an ad error by sending an AdError event.
     */
    private fun handleAdError(adItem: ScheduledAdItem, adErrorEvent: AdErrorEvent) {
        eventSender.onAdError(
            createAdError(
                adItem.adItem,
                adErrorEvent.error,
                adItem.adBreak
            )
        )
    }

    /**
     * Maps IMA event types to actions, and unlisted types are ignored. For example,
     * CONTENT_PAUSE_REQUESTED sends break start and arms pendingAdBreakDiscard, and the later
     * CONTENT_RESUME_REQUESTED runs finishAdBreak, which sends the matching break finished event.
     */
    private fun handleAdEvent(adItem: ScheduledAdItem, adEvent: AdEvent) {
        when (adEvent.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> handleContentPauseRequested()
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> finishAdBreak()
            AdEvent.AdEventType.AD_BREAK_READY -> onAdBreakReady(adItem)
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> onAdBreakFetchError()
            AdEvent.AdEventType.STARTED -> onAdStarted(adEvent)
            AdEvent.AdEventType.COMPLETED -> onAdFinished()
            AdEvent.AdEventType.SKIPPED -> onAdSkipped()
            AdEvent.AdEventType.CLICKED -> onAdClicked()
            AdEvent.AdEventType.TAPPED -> toggleAdPlayback(adItem)
            AdEvent.AdEventType.RESUMED -> onAdResumed()
            AdEvent.AdEventType.PAUSED -> onAdPaused()
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> adItem.destroyAds()
            AdEvent.AdEventType.MIDPOINT -> eventSender.onAdQuartile(AdQuartile.MidPoint)
            AdEvent.AdEventType.FIRST_QUARTILE -> eventSender.onAdQuartile(AdQuartile.FirstQuartile)
            AdEvent.AdEventType.THIRD_QUARTILE -> eventSender.onAdQuartile(AdQuartile.ThirdQuartile)
            else -> Unit
        }
    }

    /**
     * This will discard the current ad break on the Google IMA side. It destroys the ads manager if
     * the ad break was already started, or calls discardAdBreak if it wasn't. Bear in mind that this will
     * stop ad playback if the ad was already started.
     */
    private fun discardCurrentAdBreak() {
        val adItem = currentAdItem ?: return
        val adsManager = adItem.adsManager ?: return

        logger.info("The ad break was discarded.")

        // A break that is already ready or running has its manager destroyed; one not yet ready is
        // only discarded.
        if (adItem.isAdBreakReady) {
            adsManager.destroy()
        } else {
            adsManager.discardAdBreak()
        }

        // Only a linear ad is dropped from the item; a non-linear one stays assigned.
        adItem.ad?.also { ad ->
            if (ad.isLinear) {
                adItem.ad = null
            }
        }
    }

    private fun onAdBreakFetchError() {
        adStarted = false
        finishAdBreak()
    }

    private fun onAdBreakReady(adItem: ScheduledAdItem) {
        adStarted = false
        // The ready item is queued again; it starts at once only if the slot is empty, and then
        // startCurrentAdItem sees isAdBreakReady and starts its ads manager.
        addToQueue(adItem)
        playNextAd()
    }

    private fun onAdResumed() {
        adPaused = true
    }

    private fun onAdPaused() {
        adPaused = false
    }

    private fun onAdFinished() {
        eventSender.onAdFinished(currentAdItem)
        // Clearing the ad means onAdClicked and stop no longer see it.
        currentAdItem?.ad = null
    }

    private fun onAdSkipped() {
        eventSender.onAdSkipped(currentAdItem)
        currentAdItem?.ad = null
    }

    private fun notifyAdBreakStart() {
        eventSender.onAdBreakStarted(currentAdItem?.adBreak)
    }

    private fun onAdClicked() {
        val clickUrl = currentAdItem?.ad?.clickThroughUrl
        eventSender.onAdClicked(clickUrl)
    }

    /**
     * The IMA ad is mapped into currentAdItem, and its duration and skip offset are passed on
     * together with the current item.
     */
    private fun onAdStarted(adEvent: AdEvent) {
        adPaused = true

        val ad = adEvent.ad
        updateCurrentAd(adEvent)

        eventSender.decrementOrStartAd(
            ad.duration,
            ad.skipTimeOffset,
            currentAdItem
        )
    }

    private fun updateCurrentAd(adEvent: AdEvent) {
        val config = currentAdItem?.sourceConfig
        // A null IMA ad leaves currentAdItem.ad null.
        val mappedAd = adEvent.ad?.let { buildAd(it, config) }
        currentAdItem?.ad = mappedAd
    }

    private fun handleContentPauseRequested() {
        notifyAdBreakStart()
        pendingAdBreakDiscard = true
    }

    /**
     * Arms the flag so that the next onAdBreakFinished emits AdBreakFinished even without a
     * CONTENT_PAUSE_REQUESTED.
     */
    fun requestAdBreakFinish() {
        pendingAdBreakDiscard = true
    }

    fun finishAdBreak() {
        onAdBreakFinished()
    }

    private fun hideAdView() {
        // Pauses the main content through the store while an ad item is pending or starting.
        handlePause(store, eventEmitter, false)
    }

    private fun showAdView() {
        if (playbackFinished) return
        handlePlay(store, eventEmitter)
    }

    /**
     * Takes the head of the queue into the empty slot and dispatches it on its load state.
     */
    private fun playNextAd() {
        // do we have any ads being played already?
        if (currentAdItem != null) return

        val nextAdItem = adQueue.peek()

        // do we even have ads to play?
        if (nextAdItem == null) return

        // Polled again after the peek; if the queue emptied in between, nothing happens.
        val adItem = adQueue.poll() ?: return
        currentAdItem = adItem

        // NOT_LOADED and LOADING items stay in currentAdItem until adItemListener sees LOADED or
        // ERROR, which starts the item or clears the slot.
        when (adItem.state) {
            AdItemState.LOADED -> {
                // hide if the ad break is ready or the ad item (VAST, no cue points) plays at once
                if (adItem.isAdBreakReady || adItem.hasNoCuePoints()) {
                    // A LOADED item with a ready break, or with no cue points, hides content
                    // before starting; one with cue points but no ready break starts without
                    // hiding.
                    hideAdView()
                }

                startCurrentAdItem()
            }
            AdItemState.NOT_LOADED, AdItemState.LOADING -> {
                adItem.addStateListener(adItemListener)
                hideAdView()
            }
            AdItemState.ERROR -> {
                // The failed item is dropped and the next one is tried, so a run of errored items
                // is skipped one after another.
                currentAdItem = null
                playNextAd()
            }
            else -> logger.error("playNextAd: The ad's current status is not explicitly handled: ${adItem.state}")
        }
    }

    /**
     * One shared listener, removed on LOADED or ERROR, so that each waiting item is handled once;
     * IMA listeners are attached here for items that were not loaded when queued.
     */
    private val adItemListener: AdItemCallback = object : AdItemCallback {
        override fun onStateChanged(adItem: ScheduledAdItem, adItemStatus: AdItemState) {
            if (adItemStatus == AdItemState.LOADED) {
                // the currentAdItem has recently been loaded, deregister status listener
                adItem.removeStateListener(this)

                // register ad item listeners
                registerAdItemListeners(adItem)

                startCurrentAdItem()
                // Content resumes only when isAd is false, that is, with no started ad, no current
                // item and an empty queue.
                if (!isAd()) {
                    showAdView()
                }
            } else if (adItemStatus == AdItemState.ERROR) {
                adItem.removeStateListener(this)
                currentAdItem = null
                playNextAd()
                if (!isAd()) {
                    showAdView()
                }
            }
        }
    }

    private fun unregisterEventListeners() {
        eventEmitter.off(::onPlay)
        eventEmitter.off(::onPlaybackFinished)
        eventEmitter.off(::onCastWaitingForDevice)
    }

    /**
     * A ready break goes straight to its ads manager, while any other item is judged by playAdItem
     * against cue points.
     */
    private fun startCurrentAdItem() {
        val adItem = currentAdItem ?: return

        if (adItem.isAdBreakReady) {
            finishAdItem(adItem)
        } else {
            playAdItem(adItem)
        }
    }

    override fun isAd(): Boolean {
        // For example, after the last item has cleared the slot, with an empty queue and adStarted
        // false, this returns false and callers may resume content.
        return adStarted || currentAdItem != null || adQueue.isNotEmpty()
    }

    override fun pause() {
        // Without a current item or an ads manager, this does nothing; play behaves the same way.
        currentAdItem?.adsManager?.pause()
    }

    override fun play() {
        currentAdItem?.adsManager?.resume()
    }

    override fun release() {
        // Set first so that IMA callbacks arriving during teardown are ignored by the listeners.
        released = true
        unregisterEventListeners()
        currentAdItem?.also {
            it.destroyAds()
        }
        currentAdItem = null

        // Drains the queue and destroys each remaining item's ads.
        while (adQueue.peek() != null) {
            val adItem = adQueue.poll()

            if (adItem == null) {
                continue
            } else {
                adItem.destroyAds()
            }
        }
    }

    private fun finishAdItem(adItem: ScheduledAdItem) {
        startAdsManager(adItem)
    }

    private fun playAdItem(adItem: ScheduledAdItem) {
        if (adItem.hasNoCuePoints()) {
            // A VAST item has no break to wait for: the break flag is cleared and its ads manager
            // is started; the cue point check below is skipped.
            adItem.clearBreakReady()

            startAdsManager(adItem)
        } else {
            val currentTime = store.state.playbackTime.value

            // Playback time and duration are read to compare against the IMA cue points in
            // seconds.
            val duration = timeService.duration.takeIf { it != 1.0 } ?: 0.0

            var shouldPlay = false
            adItem.adsManager?.adCuePoints?.forEach {
                var cuePointSeconds = it

                // A negative cue point is treated as lying at the content duration. For example,
                // with cue points 0 and -1, duration 120 and a time of 0, the 0 point matches
                // while the negative one becomes 120 and does not.
                if (cuePointSeconds < 0) {
                    cuePointSeconds = duration.toFloat()
                }

                //check that the current position is at least the same position as the cue point.
                if (cuePointSeconds <= currentTime) {
                    shouldPlay = true
                    return@forEach
                }
            }

            // Either way the slot is cleared; only an unreached cue point moves on to the next
            // queued item.
            if (shouldPlay) {
                adStarted = adItem.isAdBreakFetchError.not()
                // the next break starts clean
                adItem.clearFetchError()
                currentAdItem = null
            } else {
                currentAdItem = null
                playNextAd()
            }
        }
    }

    private fun onAdBreakFinished() {
        // Runs while currentAdItem is still set, because it operates on that item.
        currentAdItem?.seekPastReplacedContent(store, timeService, playbackService)

        // The break is captured before the item is cleared so that the finished event can carry
        // it.
        val adBreak = currentAdItem?.adBreak
        currentAdItem?.adBreak = null
        currentAdItem = null

        if (pendingAdBreakDiscard) {
            pendingAdBreakDiscard = false
            eventSender.onAdBreakFinished(adBreak)
        }

        // The ad player is notified of every break end, whether or not the finished event was
        // sent.
        adPlayer.notifyAdBreakEnd()

        if (resumeAllowed) {
            playNextAd()
            if (!isAd()) {
                showAdView()
            }
        } else {
            logger.info("Resume after ad was prevented.")
            // Reset to the default for the next ad break.
            resumeAllowed = true
        }
    }

    /**
     * On a tap, pauses or resumes based on adPaused, which STARTED, RESUMED and PAUSED also write,
     * and then inverts the flag.
     */
    private fun toggleAdPlayback(adItem: ScheduledAdItem) {
        val adsManager = adItem.adsManager

        if (adPaused) {
            adsManager?.pause()
        } else {
            adsManager?.resume()
        }

        adPaused = !adPaused
    }

    /**
     * Skips the current ad through IMA; without an item or an ads manager, nothing happens.
     */
    override fun stop() {
        val adItem = currentAdItem ?: return
        val adsManager = adItem.adsManager ?: return

        adsManager.skip()
        // clear a linear ad after skipping it
        adItem.ad.also {
            if (it?.isLinear == true)
                adItem.ad = null
        }
    }

    override fun startAdItem(adItem: ScheduledAdItem) {
        // Errored items are dropped; loaded ones get IMA listeners now, and the others get them
        // through adItemListener once they load.
        if (adItem.state == AdItemState.ERROR) {
            return
        }

        if (adItem.state == AdItemState.LOADED) {
            // register ad item listeners
            registerAdItemListeners(adItem)
        }

        addToQueue(adItem)
        playNextAd()
    }

    private fun startAdsManager(adItem: ScheduledAdItem) {
        if (adItem.adsManager == null) {
            return
        }

        // The callback is told about the item before the manager starts; if no callback is set,
        // this step is skipped.
        adEventCallback?.scheduleAd(adItem)

        val adsManager = adItem.adsManager
        // The start call is handed to the main handler instead of being made directly on the
        // current thread.
        runOnHandler(mainHandler) {
            adsManager?.start()
        }
    }

    override fun moveAdView(oldAdViewGroup: ViewGroup?, newAdViewGroup: ViewGroup?) {
        val adItem = currentAdItem ?: return
        // If the item cannot start in the new view group, its ad break is discarded.
        val attached = adItem.canStart(newAdViewGroup)

        if (!attached) {
            discardCurrentAdBreak()
        }
    }

    private fun addToQueue(adItem: ScheduledAdItem) = adQueue.add(adItem)

    /**
     * Creates a AdError object with the passed data.
     *
     * @param error         The error object to create the AdError from.
     *
     * @return the created AdError object.
     */
    private fun createAdError(
        adItem: AdItem,
        error: AdError,
        adConfig: AdConfig
    ): PlayerEvent.AdError {
        // Code and message come from the IMA error, and adConfig is the item's ad break.
        return PlayerEvent.AdError(
            adItem = adItem,
            code = error.errorCodeNumber,
            message = error.message,
            adConfig = adConfig
        )
    }

    private fun registerAdItemListeners(adItem: ScheduledAdItem) {
        // Each listener checks released at event time, so events after release are dropped.
        adItem.addAdErrorListener {
            if (!released) {
                handleAdError(adItem, it)
            }
        }

        adItem.addAdEventListener { adEvent ->
            if (!released) {
                handleAdEvent(adItem, adEvent)
            }
        }
    }

    fun setAdEventCallback(callback: AdItemHandler) {
        // Used by startAdsManager before each ads manager start.
        adEventCallback = callback
    }
}
