/*
 * Plays scheduled ad items one at a time on a separate ad player, pausing the main content while
 * an ad runs and resuming it once no further item starts. Items enter a FIFO queue through
 * startAdItem, and playNextItem takes the head: a loaded item starts right away, while a loading
 * item waits for the shared state listener to report LOADED or ERROR. Starting an ad posts
 * listener registration and the URL load to the main handler; the ad source's Load event then
 * builds the linear ad and its break and reports the break start. PlaybackFinished, stop or a cast
 * wait ends the break through resumeAfterAd. currentItem is the single piece of shared state, and
 * isAd becomes true only once its ad has been built.
 */
package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.core.PlayerWrapper
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.handlePause
import com.bitmovin.player.store.handlePlay
import com.bitmovin.player.timeline.LiveLatencyController
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

internal class AdManager(
    private val adPlayer: PlayerWrapper,
    private val mainHandler: Handler,
    private val store: PlayerStateStore2,
    private val timeService: LiveLatencyController,
    private val playbackService: PlaybackService,
    private val eventSender: AdBreakEventTracker,
    private val eventEmitter: PlayerEventEmitter,
) : AdPlaybackControl {
    /**
     * Holds at most one item. While it is set, playNextItem returns early, so queued items wait
     * until stopCurrentItem clears it.
     */
    private var currentItem: ScheduledAdItem? = null
    private val pendingItems = LinkedBlockingQueue<ScheduledAdItem>()
    /**
     * One shared listener instance, so the same reference can be added to and removed from each
     * item.
     */
    private val itemListener = AdItemCallback { adItem, _ ->
        onItemReady(adItem)
    }

    init {
        eventEmitter.on<PlayerEvent.CastWaitingForDevice>(::onCastWaitingForDevice)
    }

    /**
     * Pauses the ad and ends the break, but passes false, so the main content stays paused and no
     * queued item starts.
     */
    private fun onCastWaitingForDevice(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.CastWaitingForDevice) {
        if (!isAd()) {
            return
        }
        pauseAd(adPlayer, mainHandler)
        resumeAfterAd(false)
    }

    /**
     * Called on item state changes. A load error drops the item and tries the next one in the
     * queue.
     */
    private fun onItemReady(item: ScheduledAdItem) {
        when (item.state) {
            AdItemState.LOADED -> {
                suspendMainContent()
                startAd(adPlayer, item)
            }
            AdItemState.ERROR -> {
                stopCurrentItem()
                playNextItem()
                // in case playNextItem fails and no item starts playing
                if (!isAd()) {
                    resumeMainContent()
                }
            }
            else -> {
                // Nothing to do
            }
        }
    }

    private fun suspendMainContent() {
        handlePause(store, eventEmitter, false)
    }

    private fun resumeMainContent() {
        handlePlay(store, eventEmitter)
    }

    /**
     * Ends the current break, then starts the next queued item, or resumes the main content if
     * none starts.
     */
    override fun stop() {
        if (!isAd()) {
            return
        }

        pauseAd(adPlayer, mainHandler)
        resumeAfterAd(true)
    }

    override fun startAdItem(scheduledAdItem: ScheduledAdItem) {
        // Quickly fail already errored items
        if (scheduledAdItem.state == AdItemState.ERROR) {
            return
        }

        // If an item is already current, the new item just waits in the queue.
        enqueueItem(scheduledAdItem)
        playNextItem()
    }

    override fun isAd(): Boolean {
        // The ad is set only in startAdBreak on source Load. Between startAdItem and that event,
        // pause, play and stop do nothing.
        return currentItem?.ad != null
    }

    override fun pause() {
        if (!isAd()) {
            return
        }

        pauseAd(adPlayer, mainHandler)
    }

    override fun play() {
        if (!isAd()) {
            return
        }

        playAd(adPlayer, mainHandler)
    }

    override fun release() {
        eventEmitter.off<PlayerEvent.CastWaitingForDevice>(::onCastWaitingForDevice)
    }

    private fun enqueueItem(scheduledAdItem: ScheduledAdItem) {
        pendingItems.add(scheduledAdItem)
    }

    private fun clearCurrentItemAds() {
        currentItem?.ad = null
        currentItem?.adBreak = null
    }

    private fun startAdBreak() {
        currentItem?.let { item ->
            val adBreakId = UUID.randomUUID().toString()
            val videoDuration = adPlayer.duration
            val adTag = getAdTag(item)
            item.ad = DefaultLinearAd(
                0,
                0,
                videoDuration,
                false,
                adBreakId,
                null,
                adTag,
                null,
                null
            )
            item.adBreak = ScheduledAdBreak(adBreakId, item, this)
        }
    }

    /**
     * Runs on the ad source's Load event. It builds the ad and break, unregisters the Load
     * listener so that it fires once per item, starts playback and reports the break start.
     */
    private fun endAdBreak() {
        startAdBreak()

        adPlayer.off<SourceEvent.Load>(::onSourceLoad)
        playAd(adPlayer, mainHandler)
        currentItem?.let { eventSender.startAdBreak(it) }
    }

    /**
     * With false, the main content is left paused and the queue is not touched.
     */
    private fun resumeAfterAd(resumeMainContentOrAd: Boolean) {
        val adItem = currentItem ?: return

        adPlayer.off<PlayerEvent.Error>(adItem.playerErrorListener)
        adPlayer.off<PlayerEvent.PlaybackFinished>(::onPlaybackFinished)
        // The main content is moved past the replaced content before the item is cleared.
        adItem.seekPastReplacedContent(store, timeService, playbackService)

        // The break-finished event is sent before stopCurrentItem, which clears the item's ad and break.
        eventSender.onAdBreakFinished(adItem)
        stopCurrentItem()
        adPlayer.notifyAdBreakEnd()

        if (resumeMainContentOrAd) {
            playNextItem()
            // in case playNextItem fails and no item starts playing
            if (!isAd()) {
                resumeMainContent()
            }
        }
    }

    /**
     * For example, with a queue of [A in ERROR, B in LOADED], A is skipped by recursion and B
     * starts and becomes currentItem. A NOT_LOADED or LOADING item also becomes current but only
     * starts later, in onItemReady.
     */
    private fun playNextItem() {
        if (currentItem != null) {
            return
        }

        val item = pendingItems.poll() ?: return
        when (item.state) {
            AdItemState.NOT_LOADED, AdItemState.LOADING -> item.addStateListener(itemListener)
            AdItemState.LOADED -> {
                item.addStateListener(itemListener)
                suspendMainContent()
                startAd(adPlayer, item)
            }
            AdItemState.ERROR -> {
                item.removeStateListener(itemListener)
                playNextItem()
                return
            }
            else -> {
                // Nothing to do
            }
        }
        currentItem = item
    }

    /**
     * Detaches every listener tied to the item and clears its ad and break before freeing the slot
     * for the next item.
     */
    private fun stopCurrentItem() {
        currentItem?.let {
            it.removeStateListener(itemListener)
            adPlayer.off<PlayerEvent.Error>(it.playerErrorListener)
            it.clearPlayerErrorListeners()
            clearCurrentItemAds()
            currentItem = null
        }
    }

    private fun startAd(
        adPlayer: PlayerWrapper,
        adItem: ScheduledAdItem,
    ) {
        // Registration and loading run later on the handler's thread, so isAd stays false until
        // the source's Load event.
        mainHandler.post {
            adPlayer.on<SourceEvent.Load>(::onSourceLoad)
            adPlayer.on<PlayerEvent.PlaybackFinished>(::onPlaybackFinished)
            adPlayer.on(PlayerEvent.Error::class, adItem.playerErrorListener)
            adPlayer.on(SourceEvent.Error::class, adItem.playerErrorListener)
            adPlayer.loadUrl(getAdTag(adItem))
        }
    }

    private fun onPlaybackFinished(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.PlaybackFinished) {
        if (!isAd()) {
            return
        }
        resumeAfterAd(true)
    }

    private fun onSourceLoad(@Suppress("UNUSED_PARAMETER") event: SourceEvent.Load) {
        endAdBreak()
    }

    class ScheduledAdBreak(
        override val id: String,
        scheduledAdItem: ScheduledAdItem,
        adManager: AdManager,
    ) : AdBreak {
        /**
         * The offset is resolved against the timeline duration at the moment the break is built.
         */
        override val scheduleTime = scheduledAdItem.resolveOffset(adManager.timeService.duration)
        /**
         * This is read at construction, and startAdBreak assigns item.ad just before building the
         * break.
         */
        override val ads: List<Ad> = listOf(scheduledAdItem.ad)
        override val replaceContentDuration = scheduledAdItem.adItem.replaceContentDuration
    }
}
