/*
 * Drives a remote Cast receiver from local player requests, over the current connected Cast
 * session. Named commands arriving through logEvent are turned into seeks, live time shifts, track
 * changes and playback-rate changes, and each is run on the main handler. A source is mapped to a
 * remote queue item through the injected source registry, and play state comes from the injected
 * controller. Listener and subscription calls are passed unchanged to that controller, and after
 * dispose every later command is ignored.
 */
package com.bitmovin.player.cast

import android.os.Handler
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.events.EventCallback
import com.bitmovin.player.events.EventSubscriber
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.source.clampDelayToNow
import com.bitmovin.player.di.singletons.secondsToLong
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.json.JSONObject
import javax.inject.Inject
import kotlin.reflect.KClass

internal class CastPlayer @Inject constructor(
    private val castContext: CastContext,
    private val mainHandler: Handler,
    val sourceProvider: SourceProvider,
    val cafStateConverter: CastPlayerController,
    val castSourcesMapper: CastSourceRegistry
) : CastListener, EventSubscriber<PrivateCastEvent> {
    /**
     * Set by dispose and never cleared, so this instance accepts no more commands once disposed.
     */
    private var disposed = false

    // Dispatches a remote player call by its method name
    override fun logEvent(method: String?, vararg arguments: Any?) {
        // Method names not matched below are ignored.
        if (disposed) return

        when(method) {
            "timeShift" -> {
                timeShift(arguments.first() as Double)
            }
            "setAudio" -> {
                selectAudio(arguments.first() as String?)
            }
            "setSubtitle" -> {
                selectSubtitle(arguments.first() as String?)
            }
            "setPlaybackSpeed" -> {
                setPlaybackSpeed(arguments.first() as Float)
            }
        }
    }

    /**
     * Like the other remote actions, the rate change is posted to or run on the main handler, so
     * the Cast client is reached from that thread.
     */
    private fun setPlaybackSpeed(speed: Float) {
        HandlerUtils.postOrRun(mainHandler) {
            setRemotePlaybackRate(speed)
        }
    }

    override fun dispose() {
        // The controller's state is reset before the flag is set.
        cafStateConverter.resetState()
        disposed = true
    }

    override fun setSourceDuration(to: Source, time: Double) {
        // Negative times are clamped, so -3.5 seeks to the same place as 0.0.
        val seekTarget = time.coerceAtLeast(0.0).secondsToLong()

        HandlerUtils.postOrRun(mainHandler) {
            seekRemote(to, seekTarget)
        }
    }

    private fun timeShift(offset: Double) {
        // Time shifting only applies while the controller reports a live stream; otherwise the
        // request is dropped.
        if (!cafStateConverter.playerState.isLive) return

        // Only positive offsets go through clampDelayToNow; zero and negative offsets are used as
        // given.
        val time = if (offset > 0.0) {
            offset.clampDelayToNow()
        } else {
            offset
        }

        HandlerUtils.postOrRun(mainHandler) {
            seekLive(time)
        }
    }

    private fun seekRemote(to: Source, seekTarget: Long) {
        // Without a connected session there is nothing to seek, so the call ends silently.
        val remoteMediaClient = castContext.sessionManager.currentCastSession
            ?.takeIf { it.isConnected }
            ?.remoteMediaClient ?: return

        // This is an identity check, so the remote position is moved directly only when the active
        // source is this exact object.
        if (sourceProvider.activeSource === to) {
            remoteMediaClient.seek(MediaSeekOptions.Builder().setPosition(seekTarget).build())
        } else {
            val itemId = castSourcesMapper.getCastItemId(to)

            // If the registry has no Cast item id for the source, the seek is dropped and a
            // warning is logged.
            if (itemId == null) {
                CastLogger.logger.warn(
                    "Seeking on the remote player is not possible, as the playlist state is inconsistent"
                )
                return
            }

            // The play state is read before the jump, so that once the jump completes the receiver
            // can be set back to playing or paused.
            val playing = cafStateConverter.playerState.isPlayingOrBuffering
            remoteMediaClient.queueJumpToItem(itemId, seekTarget, JSONObject())
                .setResultCallback {
                    if (playing) {
                        remoteMediaClient.play()
                    } else {
                        remoteMediaClient.pause()
                    }
                }
        }
    }

    private fun selectSubtitle(subtitleId: String?) {
        // The selector only picks which track kind is replaced; the shared update logic is the
        // same for audio and subtitles.
        selectTrack(subtitleId, SubtitleTrackSelector)
    }

    private fun selectAudio(audioId: String?) {
        selectTrack(audioId, AudioTrackSelector)
    }

    private fun selectTrack(trackId: String?, allSelectableTracks: (MediaStatus) -> List<MediaTrack>) {
        HandlerUtils.postOrRun(mainHandler) {
            updateActiveTracks(allSelectableTracks, trackId)
        }
    }

    private fun setRemotePlaybackRate(playbackRate: Float) {
        castContext.sessionManager.currentCastSession
            ?.takeIf { it.isConnected }
            ?.remoteMediaClient
            ?.setPlaybackRate(playbackRate.toDouble())
    }

    private fun seekLive(delay: Double) {
        castContext.sessionManager.currentCastSession
            ?.takeIf { it.isConnected }
            ?.remoteMediaClient
            ?.let {
                // The target is the end of the live seekable range plus the converted delay. A
                // delay of 0.0 also marks the seek as a seek to infinity, that is, to the live
                // edge.
                val seekTarget = it.approximateLiveSeekableRangeEnd + delay.secondsToLong()
                it.seek(
                    MediaSeekOptions.Builder()
                        .setPosition(seekTarget)
                        .setIsSeekToInfinite(delay == 0.0)
                        .build()
                )
            }
    }

    /**
     * Replaces the active tracks of one kind and keeps the others. For example, if tracks 1, 2 and
     * 5 are active, the selector returns 1 and 2, and the id is "3", the result is [5, 3]. A null
     * id, or one that does not parse as a Long, leaves no track of that kind active.
     */
    private fun updateActiveTracks(allSelectableTracks: (MediaStatus) -> List<MediaTrack>, selectedTrackId: String?) {
        val remoteMediaClient = castContext.sessionManager.currentCastSession
            ?.takeIf { it.isConnected }
            ?.remoteMediaClient ?: return

        // If there is no media status yet, the selection is dropped.
        val allTrackIds = allSelectableTracks(remoteMediaClient.mediaStatus ?: return)
            .map { it.id }

        // Keep active tracks of other kinds, replace those of the selectable kind
        val previouslySelectedTracks = remoteMediaClient.mediaStatus?.activeTrackIds
            ?.filterNot {
                allTrackIds.contains(it)
            }
            ?.toMutableList()
            ?: mutableListOf()

        selectedTrackId
            ?.toLongOrNull()
            ?.let(previouslySelectedTracks::add)

        remoteMediaClient.setActiveMediaTracks(previouslySelectedTracks.toLongArray())
    }


    /**
     * All subscription methods pass straight to the controller, which is the source of the cast
     * events.
     */
    override fun <E : PrivateCastEvent> addListener(eventListener: EventCallback<E>) {
        cafStateConverter.addListener(eventListener)
    }

    override fun <E : PrivateCastEvent> addTypedListener(eventClass: Class<E>, eventListener: EventCallback<E>) {
        cafStateConverter.addTypedListener(eventClass, eventListener)
    }

    override fun <E : PrivateCastEvent> subscribeTo(eventClass: KClass<E>, callback: (E) -> Unit) {
        cafStateConverter.subscribeTo(eventClass, callback)
    }

    override fun <E : PrivateCastEvent> subscribe(callback: (E) -> Unit) {
        cafStateConverter.subscribe(callback)
    }

    override fun <E : PrivateCastEvent> unsubscribe(action: (E) -> Unit) {
        cafStateConverter.unsubscribe(action)
    }

    /**
     * Selects the audio tracks that the current media status reports as available.
     */
    private object AudioTrackSelector : (MediaStatus) -> List<MediaTrack> {
        override fun invoke(mediaStatus: MediaStatus): List<MediaTrack> {
            return mediaStatus.availableAudioMediaTracks
        }
    }

    /**
     * Selects the subtitle tracks that the current media status reports as available.
     */
    private object SubtitleTrackSelector : (MediaStatus) -> List<MediaTrack> {
        override fun invoke(mediaStatus: MediaStatus): List<MediaTrack> {
            return mediaStatus.availableSubtitleMediaTracks
        }
    }
}
