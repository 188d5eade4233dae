/*
 * Keeps a PlayerState mirror of the cast receiver and emits it, with the available tracks, as
 * private cast events. A progress listener updates the current time. A status callback reads
 * tracks and status and also forwards the remote client to the playlist aggregator, as queue
 * updates do. Both are attached in init when a session client already exists, reattached on
 * CastStarted and removed in dispose, while CastStopped resets the state.
 */
package com.bitmovin.player.cast

import android.os.Handler
import com.bitmovin.player.api.event.PlayerEvent.CastStarted
import com.bitmovin.player.api.event.PlayerEvent.CastStopped
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.events.EventSubscriber
import com.bitmovin.player.events.TimestampedEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.di.singletons.millisToSeconds as millisecondsToSeconds
import com.google.android.exoplayer2.util.Log
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import javax.inject.Inject

/**
 * Period in milliseconds at which the remote client reports progress to progressListener.
 */
private const val PROGRESS_UPDATES_INTERVAL_MS = 500L

internal class CastPlayerController @Inject constructor(
    val castContext: CastContext,
    val playlistStateAggregator: RemoteClientListener,
    val eventEmitter: PlayerEventEmitter,
    private val publicEventEmitter: PlayerEventEmitter,
    private val mainHandler: Handler,
) : Disposable, EventSubscriber<TimestampedEvent> by eventEmitter {
    /**
     * Set by dispose; the handlers check it because removal of the remote listeners goes through
     * the main handler and may run later.
     */
    private var isDisposed = false

    /**
     * Replaced with new instances by updateState and resetState rather than changed in place.
     */
    var playerState: PlayerState = PlayerState()
        private set

    /**
     * Only the time is passed, so applyMediaStatus keeps the previous subtitle and audio tracks;
     * the progress value is converted from milliseconds to seconds first.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progress, _ ->
        val castContext = this.castContext.takeUnless { isDisposed }
        val remoteMediaClient = castContext?.getRemoteMediaClient() ?: return@ProgressListener

        updateState(remoteMediaClient, currentTime = progress.millisecondsToSeconds())
        eventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
    }

    // Reacts to status and queue changes; playback progress is tracked by progressListener
    private val callback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            if (isDisposed) return
            val remoteMediaClient = castContext.getRemoteMediaClient()

            // The aggregator receives the client even when it is null, before the early return.
            playlistStateAggregator.onRemoteClientAvailable(remoteMediaClient)
            if (remoteMediaClient == null) return

            val availableAudioTracks = remoteMediaClient.getAvailableAudioTracks()
            eventEmitter.emit(PrivateCastEvent.GetAvailableAudio(availableAudioTracks.toTypedArray()))

            val availableSubtitleTracks = remoteMediaClient.getAvailableSubtitleTracks()
            eventEmitter.emit(PrivateCastEvent.GetAvailableSubtitles(availableSubtitleTracks.toTypedArray()))

            // The track lists read above are reused to choose the active tracks, so the state and
            // the emitted lists come from the same lists.
            updateState(
                remoteMediaClient,
                activeSubtitleTrack = remoteMediaClient.mediaStatus.getActiveSubtitleTrack(availableSubtitleTracks),
                activeAudioTrack = remoteMediaClient.mediaStatus.getActiveAudioTrack(availableAudioTracks),
            )
            eventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
        }

        override fun onQueueStatusUpdated() {
            if (isDisposed) return
            playlistStateAggregator.onRemoteClientAvailable(castContext.getRemoteMediaClient())
        }
    }

    init {
        publicEventEmitter.on(CastStarted::class, ::onCastStarted)

        publicEventEmitter.on(CastStopped::class, ::onCastStopped)

        // With no session client at this point nothing is attached, and attaching waits for
        // onCastStarted.
        HandlerUtils.postOrRun(mainHandler) {
            // listeners are attached on the main handler's thread
            castContext.sessionManager.currentCastSession?.remoteMediaClient?.let { remoteMediaClient ->
                remoteMediaClient.addProgressListener(progressListener, PROGRESS_UPDATES_INTERVAL_MS)
                remoteMediaClient.registerCallback(callback)
            }
        }
    }

    /**
     * Null track arguments leave the previous subtitle and audio in place, and a null currentTime
     * falls back to the status's own time.
     */
    fun updateState(
        remoteMediaClient: RemoteMediaClient,
        currentTime: Double? = null,
        activeSubtitleTrack: SubtitleTrack? = null,
        activeAudioTrack: AudioTrack? = null,
    ) {
        synchronized(playerState) {
            playerState = playerState.applyMediaStatus(
                remoteMediaClient.mediaStatus,
                activeSubtitleTrack,
                activeAudioTrack,
                currentTime,
            )
        }
    }

    fun resetState() {
        // Also resets the playlist aggregator, so a stopped cast leaves neither player nor
        // playlist state behind.
        synchronized(playerState) {
            playerState = PlayerState()
            playlistStateAggregator.reset()
        }
    }

    override fun dispose() {
        // Set before the posted removal so callbacks arriving in between are ignored; only the
        // client of the session current when the removal runs is detached.
        isDisposed = true
        publicEventEmitter.off(::onCastStarted)
        publicEventEmitter.off(::onCastStopped)
        HandlerUtils.postOrRun(mainHandler) {
            // listeners are removed on the main handler's thread
            castContext.sessionManager.currentCastSession?.remoteMediaClient?.let { remoteMediaClient ->
                remoteMediaClient.removeProgressListener(progressListener)
                remoteMediaClient.unregisterCallback(callback)
            }
        }
    }

    private fun onCastStarted(@Suppress("UNUSED_PARAMETER") event: CastStarted) {
        if (isDisposed) return
        val client = castContext.getRemoteMediaClient()
        if (client != null) {
            // Removing first means the client ends up holding the listener and callback once, even
            // if init already attached them.
            client.removeProgressListener(progressListener)
            client.unregisterCallback(callback)

            client.addProgressListener(progressListener, PROGRESS_UPDATES_INTERVAL_MS)
            client.registerCallback(callback)
            playlistStateAggregator.onRemoteClientAvailable(client)
        } else {
            Log.d("BitmovinCastSetup", "Could not attach listeners")
        }
    }

    private fun onCastStopped(@Suppress("UNUSED_PARAMETER") event: CastStopped) {
        resetState()
    }
}
