/*
 * Implements the player engine API for playback on a Cast receiver by delegating to injected
 * services. Time, duration and quality getters forward to the timing and quality services.
 * Playing, paused and stalled are derived from the playback state in the store. Construction
 * registers the session listener with the Cast session manager and, if a session is already
 * connected, reports it through notifyCastStarted. disposeAll removes that listener and disposes
 * the injected services one after another.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.cast.CastPlayerController
import com.bitmovin.player.cast.CastSessionListener
import com.bitmovin.player.cast.CastSourceRegistry
import com.bitmovin.player.cast.CastSourceSelector
import com.bitmovin.player.cast.CastTrackEventHandler
import com.bitmovin.player.cast.getConnectedCastSession
import com.bitmovin.player.core.PlayerEngine as PlayerApi
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.audio2.AudioQualitySource
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.handlePause
import com.bitmovin.player.store.handlePlay
import com.bitmovin.player.timeline.LiveLatencyController
import com.bitmovin.player.timeline.PlaybackTimeProvider
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import javax.inject.Inject

internal class RemotePlayer @Inject constructor(
    private val store: PlayerStateStore2,
    private val castContext: CastContext,
    private val castMessagingService: CastListener,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
    private val timeService: LiveLatencyController,
    private val playbackTimeProvider: PlaybackTimeProvider,
    private val playbackService: PlaybackService,
    private val videoQualityService: AutoVideoQuality,
    private val audioQualityService: AudioQualitySource,
    private val remoteTrackChangeObserver: CastTrackEventHandler,
    private val lowLatencyApi: LowLatencyApi,
    override val vrApi: VrApi,
    private val castSessionManagerListener: CastSessionListener,
    private val castSourcesManager: CastSourceSelector,
    private val castSourcesMapper: CastSourceRegistry,
    private val cafStateConverter: CastPlayerController,
) : PlayerApi {

    /**
     * Read from the store on each access, so the state getters below never see a stale value.
     */
    private val playbackState get() = store.state.playbackState.value

    private var adActive: Boolean = false

    /**
     * The listener is added first, and then an already-connected session is reported once; later
     * session changes reach castSessionManagerListener.
     */
    init {
        registerSessionListener()
        attachRemoteSession()
    }

    fun setPlaybackSpeed(value: Float) {
        playbackService.setPlaybackSpeed(value)
    }

    override val currentVideoFrameRate: Float
        get() = 0f

    fun setBitrate(bitrateInBytes: Int) = Unit

    override fun scheduleAd(adItem: AdItem) {
    }

    override fun skipAd() {
    }

    /**
     * Taken from the store's playback time and converted to Double.
     */
    override val currentTime: Double
        get() = store.state.playbackTime.value.toDouble()

    override val droppedVideoFrames: Int
        get() = playbackService.droppedVideoFrames

    override val duration: Double
        get() = timeService.duration

    override val lowLatency: LowLatencyApi
        get() = lowLatencyApi

    override val maxTimeShift: Double
        get() = timeService.maxTimeShift

    override val playbackAudioData: AudioQuality?
        get() = audioQualityService.playbackAudioData

    override val playbackSpeed: Float
        get() = playbackService.playbackSpeed

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = playbackTimeProvider.liveEdgeTime

    override val playbackTimeOffsetToRelativeTime: Double
        get() = playbackTimeProvider.seekableDuration

    override val playbackVideoData: VideoQuality?
        get() = videoQualityService.playbackVideoData

    override val timeShift: Double
        get() = timeService.timeShift

    override val isAd: Boolean
        get() = adActive

    override val isLive: Boolean
        get() = playbackService.isLive

    /**
     * isPlaying accepts any state that isPlaybackActive accepts, whereas isPaused and isStalled
     * each match one exact state.
     */
    override val isPaused: Boolean
        get() = playbackState == PlaybackState.Paused

    override val isPlaying: Boolean
        get() = playbackState.isPlaybackActive()

    override val isStalled: Boolean
        get() = playbackState == PlaybackState.Stalled

    /**
     * hasRemoteConnection is passed as true for this player.
     */
    override fun pause() = handlePause(store, eventEmitter, hasRemoteConnection = true)

    /**
     * After playback has finished, play restarts by reloading the queue through
     * playbackService.reset instead of resuming; in every other state handlePlay is used with the
     * store and emitter.
     */
    override fun play() {
        if (playbackState == PlaybackState.Finished) {
            playbackService.reset()
        } else {
            handlePlay(store, eventEmitter)
        }
    }

    override fun seek(time: Double) = playbackService.seek(time)

    override fun timeShift(offset: Double) = playbackService.timeShift(offset)

    /**
     * Stops media on the receiver only when a session is connected; unlike disposeAll, it leaves
     * listeners and services in place.
     */
    fun stopRemote() {
        castContext.getConnectedCastSession()
            ?.remoteMediaClient
            ?.stop()
    }

    /**
     * Removes the session listener first and then disposes each injected collaborator in turn.
     */
    fun disposeAll() {
        destroyCastSession()
        castMessagingService.dispose()
        castSourcesManager.dispose()
        castSourcesMapper.destroy()
        cafStateConverter.dispose()
        remoteTrackChangeObserver.dispose()
        playbackService.dispose()
        playbackTimeProvider.dispose()
        timeService.dispose()
        videoQualityService.dispose()
        audioQualityService.dispose()
    }

    private fun destroyCastSession() {
        castContext.sessionManager.removeSessionManagerListener(
            castSessionManagerListener,
            CastSession::class.java,
        )
    }

    private fun registerSessionListener() {
        castContext.sessionManager.addSessionManagerListener(
            castSessionManagerListener,
            CastSession::class.java,
        )
    }

    /**
     * Only a session that is already connected at construction time is reported here.
     */
    private fun attachRemoteSession() {
        castContext.getConnectedCastSession()?.notifyCastStarted(
            eventEmitter,
            castMessagingService,
            store,
        )
    }
}
