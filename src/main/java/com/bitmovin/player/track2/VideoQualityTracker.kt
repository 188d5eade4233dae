/*
 * Turns the player's current video format into a VideoQuality, using the active source's config,
 * and dispatches it to the store. This happens on each video input format change for the playing
 * window and on each emission of the active source id. A second collector watches the store's
 * playback video quality and emits VideoPlaybackQualityChanged with the previous and new values,
 * keeping the previous one in a field. dispose stops the analytics callbacks and cancels the scope
 * that runs both collectors.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.quality.createVideoQuality
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

internal class VideoQualityTracker @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: PlayerEventEmitter,
    private val exoPlayer: PlayerFacade,
) : Disposable {

    /**
     * Owns both collectors; cancelling it in dispose ends them together.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()

    /**
     * Analytics callbacks that still arrive after dispose are dropped because of this flag.
     */
    private var disposed = false
    /**
     * The old value for the next change event; null until the first change after the initial
     * state.
     */
    private var currentVideoQuality: VideoQuality? = null
    private val analyticsListener = object : AnalyticsListener {
        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            if (disposed) return
            // Format changes for a window other than the one currently playing, such as one
            // buffered ahead, are ignored.
            if (eventTime.currentWindowIndex != eventTime.windowIndex) {
                return
            }

            store.dispatch(PlaybackAction.SetPlaybackVideoQuality(format.createVideoQuality(sourceConfig)))
        }
    }

    /**
     * These getters re-read the store on each access, so the config always follows whichever
     * source is active at that moment.
     */
    private val sourceId get() = store.state.activeSourceId.value
    private val sourceConfig get() = sourceProvider.getSourceById(sourceId).config

    init {
        exoPlayer.addAnalyticsListener(analyticsListener)
        observeSelectedTrack()
        observeVideoQualityChanges()
    }

    private fun observeSelectedTrack() {
        scope.launch {
            // On each active source id emission the quality is derived again from the player's
            // current video format; nothing is dispatched while there is no video format.
            store.state.activeSourceId.state().collect {
                exoPlayer.getVideoFormat()
                    ?.let {
                        store.dispatch(PlaybackAction.SetPlaybackVideoQuality(it.createVideoQuality(sourceConfig)))
                    }
            }
        }
    }

    override fun dispose() {
        disposed = true
        exoPlayer.removeAnalyticsListener(analyticsListener)
        scope.cancel()
    }

    private fun observeVideoQualityChanges() {
        scope.launch {
            store.state.playbackVideoQuality.state()
                // Do not notify for initial default state
                .drop(1)
                .collect {
                    // The first event after the initial state carries null as its old quality.
                    eventEmitter.emit(
                        PlayerEvent.VideoPlaybackQualityChanged(
                            currentVideoQuality,
                            it,
                        ),
                    )
                    // Updated after emitting, so the next event reports this value as its old
                    // quality.
                    currentVideoQuality = it
                }
        }
    }
}
