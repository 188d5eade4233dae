/*
 * Keeps a list of ad items, sorted by a comparator tied to the content duration, and on playback
 * events preloads items whose time has come and hands due items to the ad player. Items enter
 * through loadAd, which registers a state listener, sorts the list and emits AdScheduled with a
 * running count. The time, play, finish and first-frame handlers each refresh the comparator's
 * duration, ask the loader to schedule due NOT_LOADED items, then start due items and drop them
 * from the list. Items leave when they start, on ERROR, on a playlist transition or on release,
 * which also unsubscribes the handlers and cancels the coroutine scope.
 */
package com.bitmovin.player.ads

import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController
import java.util.Collections
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Observes player events and decides when a [ScheduledAdItem] is preloaded and when it is played,
 * based on the current playback time and the content duration.
 */
internal class AdScheduler2(
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    scopeProvider: ScopeProvider,
    private val timeService: LiveLatencyController,

    private val adLoader: AdScheduler,
    private val adPlayer: AdPlaybackControl,

    private var adViewGroup: ViewGroup?
) : AdItemLoader, AdComponent {
    /**
     * Only the time-changed handler launches into this scope, and release cancels it.
     */
    private val scopeConnectingConnected = scopeProvider.createScope()

    /**
     * Wrapped with Collections.synchronizedList, so each single call such as add, remove or sort
     * takes the list's lock.
     */
    private val scheduledAdItems =
        Collections.synchronizedList(mutableListOf<ScheduledAdItem>())
    /**
     * Seeded with the duration at construction; onDurationChanged then keeps its position equal to
     * the latest known duration.
     */
    private val itemComparator = ContentDurationComparator(timeService.duration)
    /**
     * Counts every addItem call and is not reset by clear, so the count sent in AdScheduled keeps
     * growing.
     */
    private var scheduleCount = 0

    /**
     * One listener is shared by all items so it can be unregistered per item; an item reporting
     * ERROR is removed and will neither preload nor play.
     */
    private val itemListener = AdItemCallback { scheduledAdItem, adItemState ->
        if (adItemState == AdItemState.ERROR) {
            discardItem(scheduledAdItem)
        }
    }

    /**
     * The same function references are passed to off in release.
     */
    init {
        eventEmitter.on(::onTimeChanged)
        eventEmitter.on(::onPlaybackFinished)
        eventEmitter.on(::onPlay)
        eventEmitter.on(::onRenderFirstFrame)
        eventEmitter.on(::onPlaylistTransition)
    }

    override fun release() {
        eventEmitter.off(::onTimeChanged)
        eventEmitter.off(::onPlaybackFinished)
        eventEmitter.off(::onPlay)
        eventEmitter.off(::onRenderFirstFrame)
        eventEmitter.off(::onPlaylistTransition)
        scopeConnectingConnected.cancel()
        clear()
    }

    /**
     * Drops every item without removing its state listener.
     */
    fun clear() {
        scheduledAdItems.clear()
    }

    override fun loadAd(scheduledAdItem: ScheduledAdItem) {
        addItem(scheduledAdItem)
    }

    /**
     * Only the new group is kept; playDueAds passes it to canStart.
     */
    override fun moveAdView(oldAdViewGroup: ViewGroup?, newAdViewGroup: ViewGroup?) {
        adViewGroup = newAdViewGroup
    }

    private fun discardItem(scheduledAdItem: ScheduledAdItem) {
        scheduledAdItem.removeStateListener(itemListener)
        scheduledAdItems.remove(scheduledAdItem)
    }

    private fun addItem(scheduledAdItem: ScheduledAdItem) {
        scheduledAdItem.addStateListener(itemListener)

        scheduledAdItems.add(scheduledAdItem)
        // Re-sorted on each add so both loops visit items in comparator order.
        Collections.sort(scheduledAdItems, itemComparator)
        // Pre-increment, so the first scheduled item emits a count of 1.
        ++scheduleCount
        eventEmitter.emit(PlayerEvent.AdScheduled(scheduleCount))
    }

    private fun updateContentDuration(contentDuration: Double) {
        itemComparator.position = contentDuration
        Collections.sort(scheduledAdItems, itemComparator)
    }

    /**
     * Sorts only on a real change: a duration of 120.0 against a position of 120.0 skips the sort.
     */
    private fun onDurationChanged(duration: Double) {
        if (duration != itemComparator.position) {
            updateContentDuration(duration)
        }
    }

    /**
     * Only NOT_LOADED items go to the loader, so once an item's state moves on, later calls skip
     * it.
     */
    private fun loadPendingAds(currentTime: Double, contentDuration: Double) {
        for (scheduledAdItem in scheduledAdItems) {
            if (scheduledAdItem.state == AdItemState.NOT_LOADED &&
                isPreloadDue(scheduledAdItem, currentTime, contentDuration)) {
                adLoader.scheduleAdItem(scheduledAdItem)
            }
        }
    }

    /**
     * An explicit iterator lets a started item be removed during the walk.
     */
    private fun playDueAds(currentTime: Double, contentDuration: Double) {
        val schedulerIterator = scheduledAdItems.iterator()

        while (schedulerIterator.hasNext()) {
            val scheduledAdItem = schedulerIterator.next()
            if (scheduledAdItem != null && isPlayDue(scheduledAdItem, currentTime, contentDuration)) {
                // A non-progressive item that cannot start in the current view group stays in the
                // list and is checked again on the next event; progressive items skip this check.
                if (AdItemUtils.getAdSourceType(scheduledAdItem) != AdSourceType.Progressive &&
                    !scheduledAdItem.canStart(adViewGroup)) {
                    continue
                }
                // The listener is removed first, so a later ERROR from a playing item does not
                // touch the list.
                scheduledAdItem.removeStateListener(itemListener)
                schedulerIterator.remove()
                adPlayer.startAdItem(scheduledAdItem)
            }
        }
    }

    private fun onTimeChanged(event: PlayerEvent.TimeChanged) {
        scopeConnectingConnected.launch {
            // While the volume store's connection state is connecting or connected, nothing is
            // loaded or started.
            if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return@launch

            val currentTime = event.time
            val contentDuration = timeService.duration
            // -1.0 means the duration is not known yet
            if (contentDuration == -1.0) return@launch
            // Refreshing the comparator first keeps list order in step with the duration used for
            // the checks below.
            onDurationChanged(contentDuration)
            loadPendingAds(currentTime, contentDuration)
            playDueAds(currentTime, contentDuration)
        }
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return

        // Using the duration as both time and duration makes every item whose resolved offset is
        // at or before the end due.
        val durationEnd = timeService.duration
        loadPendingAds(durationEnd, durationEnd)
        playDueAds(durationEnd, durationEnd)
    }

    private fun onPlay(event: PlayerEvent.Play) {
        if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return
        val currentTime = event.time
        val contentDuration = timeService.duration
        // Same unknown-duration guard as onTimeChanged.
        if (contentDuration == -1.0) return
        onDurationChanged(contentDuration)
        loadPendingAds(currentTime, contentDuration)
        playDueAds(currentTime, contentDuration)
    }

    private fun onRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        // Time comes from the store's playback time, not from the event.
        val currentTime = store.state.playbackTime.value.toDouble()
        val contentDuration = timeService.duration
        if (contentDuration == -1.0) return
        onDurationChanged(contentDuration)
        loadPendingAds(currentTime, contentDuration)

        // Preloading runs regardless, but items start only while playback is active.
        if (store.state.playbackState.value.isPlaybackActive()) {
            playDueAds(currentTime, contentDuration)
        }
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        // Clear old playlist preload items
        clear()
    }
}
