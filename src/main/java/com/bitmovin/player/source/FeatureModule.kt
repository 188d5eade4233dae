/*
 * Acts as the player engine facade by routing each playback query and command either to ad
 * playback or to the main content services. The choice depends on isAd from the optional ad
 * service. Content state is read on demand from the store's playback state, time and video
 * quality. Play and pause for content go through the store helpers together with the event
 * emitter. Construction applies the seek mode and language-normalization settings once, and
 * dispose later releases the delegated services, ad services first.
 */
package com.bitmovin.player.source

import com.bitmovin.player.ads.AdPlayback
import com.bitmovin.player.ads.AdVolumeSynchronizer
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.audio2.AudioQualitySource
import com.bitmovin.player.core.PlayerEngine as PlayerApi
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.quality.ChunkSource2
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.handlePause
import com.bitmovin.player.store.handlePlay
import com.bitmovin.player.subtitle2.CueDefaults
import com.bitmovin.player.timeline.LiveLatencyController
import com.bitmovin.player.timeline.PlaybackTimeProvider
import com.bitmovin.player.timeline.PlaybackTimeReporter
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.vr.VrComponent
import com.google.android.exoplayer2.util.Util

import javax.inject.Inject

/**
 * The two ad services are nullable; when they are absent every ad check reads false, so all
 * commands and queries fall through to content playback.
 */
internal class FeatureModule @Inject constructor(
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,

    // TimeShifting component
    private val configService: ConfigService,
    private val timeService: LiveLatencyController,
    private val playbackTimeProvider: PlaybackTimeProvider,
    private val timeChangedEventEmittingService: PlaybackTimeReporter,

    // Playback component
    private val playbackService: PlaybackService,

    // Subtitle component
    private val subtitleService: CueDefaults,

    // VideoQuality component
    private val videoQualityService: AutoVideoQuality,

    // AudioQuality component
    private val audioQualityService: AudioQualitySource,

    // Advertising component
    private val advertisingService: AdPlayback?,
    private val advertisingVolumeProcessingService: AdVolumeSynchronizer?,

    // FrameRate component
    private val frameRateService: ChunkSource2,

    // Live component
    private val lowLatencyApi: LowLatencyApi,

    // VR component
    private val vrService: VrComponent,
    override val vrApi: VrApi,
    private val trackSelector: TrackSelector,
    private val exoPlayer: PlayerFacade,
) : PlayerApi {

    override val lowLatency: LowLatencyApi = lowLatencyApi
    val vr: VrApi = vrApi

    /**
     * A getter rather than a stored value, so each check sees the store's latest playback state
     * instead of a snapshot.
     */
    private val currentState: PlaybackState get() = store.state.playbackState.value
    /**
     * A missing ad service counts as not paused; the same false fallback applies to isAdPlaying.
     */
    private val isAdPaused: Boolean get() = advertisingService?.isPaused ?: false
    private val isAdPlaying: Boolean get() = advertisingService?.isPlaying ?: false
    private val isStatePaused: Boolean get() = currentState == PlaybackState.Paused
    /**
     * Unlike isStatePaused, which compares against one state, this defers to isPlaybackActive, so
     * the set of states counted as playing is decided there.
     */
    private val isStatePlaying: Boolean get() = currentState.isPlaybackActive()

    private fun pauseAd() {
        advertisingService?.pause()
    }

    private fun pausePlayback() {
        handlePause(store, eventEmitter, false)
    }

    private fun playAd() {
        advertisingService?.play()
    }

    /**
     * From Finished, play resets the playback service instead of dispatching a play through the
     * store; every other state goes through handlePlay with the store and emitter.
     */
    private fun resumePlayback() {
        if (currentState == PlaybackState.Finished) {
            playbackService.reset()
        } else {
            handlePlay(store, eventEmitter)
        }
    }

    fun setPlaybackSpeed(value: Float) {
        playbackService.setPlaybackSpeed(value)
    }

    /**
     * During an ad this is the ad's own position, with 0.0 if the ad service is null; for content
     * it is the store's playback time widened to Double.
     */
    override val currentTime: Double
        get() = if (isAd) {
            advertisingService?.currentTime ?: 0.0
        } else {
            store.state.playbackTime.value.toDouble()
        }

    override val currentVideoFrameRate: Float
        get() = frameRateService.currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = playbackService.droppedVideoFrames

    /**
     * The ad fallback is -1.0, not 0.0 as in currentTime; content duration comes from the latency
     * controller rather than from the store.
     */
    override val duration: Double
        get() = if (isAd) {
            advertisingService?.duration ?: -1.0
        } else {
            timeService.duration
        }

    override val maxTimeShift: Double
        get() = timeService.maxTimeShift

    override val playbackAudioData: AudioQuality?
        get() = audioQualityService.getPlaybackAudioData()

    override val playbackSpeed: Float
        get() = playbackService.playbackSpeed

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = playbackTimeProvider.liveEdgeTime

    override val playbackTimeOffsetToRelativeTime: Double
        get() = playbackTimeProvider.seekableDuration

    override val playbackVideoData: VideoQuality?
        get() = store.state.playbackVideoQuality.value

    override val timeShift: Double
        get() = timeService.timeShift
    override val isAd: Boolean
        get() = advertisingService?.isAd ?: false
    override val isLive: Boolean
        get() = playbackService.isLive
    /**
     * Ad state takes priority: while isAd is true the content playback state is ignored, even if
     * it is Paused.
     */
    override val isPaused: Boolean
        get() = if (isAd) isAdPaused else isStatePaused
    override val isPlaying: Boolean
        get() = if (isAd) isAdPlaying else isStatePlaying
    override val isStalled: Boolean
        get() = currentState == PlaybackState.Stalled

    /**
     * Runs once at construction. The normalizeLanguageCode assignment targets the Util class
     * rather than an instance, so the setting is shared process-wide.
     */
    init {
        playbackService.seekWithMode(configService.playerConfig.playbackConfig.seekMode)
        Util.normalizeLanguageCode = configService.playerConfig.tweaksConfig.languagePropertyNormalization
    }

    /**
     * Works directly on the ExoPlayer facade and bypasses the store and playbackService. The order
     * is stop, then rewind to 0, then prepare.
     */
    fun reset() {
        exoPlayer.stop()
        exoPlayer.seekToPosition(0)
        exoPlayer.prepare()
    }

    /**
     * Routes by isAd at call time, so the same call pauses either the ad or the content, never
     * both.
     */
    override fun pause() {
        if (isAd) {
            pauseAd()
        } else {
            pausePlayback()
        }
    }

    override fun play() {
        if (isAd) {
            playAd()
        } else {
            resumePlayback()
        }
    }

    override fun scheduleAd(adItem: AdItem) {
        advertisingService?.scheduleAd(adItem)
    }

    /**
     * While an ad is active the seek is dropped silently, with no error or event raised here.
     */
    override fun seek(time: Double) {
        if (isAd) return
        playbackService.seek(time)
    }

    override fun skipAd() {
        advertisingService?.skipAd()
    }

    /**
     * Unlike seek, no ad check is made, so the offset always goes to the playback service.
     */
    override fun timeShift(offset: Double) {
        playbackService.timeShift(offset)
    }

    /**
     * Builds on the selector's current parameters, so only the bitrate cap changes and all other
     * selection constraints are kept.
     */
    fun setMaxVideoBitrate(bitrate: Int) {
      val parameters = trackSelector.buildUponParameters()
          .setMaxVideoBitrate(bitrate)
      trackSelector.setParameters(parameters)
    }

    /**
     * Disposes the ad services first and the time services last; null ad services are skipped. The
     * store, emitter, track selector and exoPlayer are not released here.
     */
    fun dispose() {
        advertisingVolumeProcessingService?.dispose()
        advertisingService?.dispose()
        frameRateService.dispose()
        subtitleService.dispose()
        videoQualityService.dispose()
        audioQualityService.dispose()
        vrService.dispose()
        timeChangedEventEmittingService.dispose()
        playbackService.dispose()
        playbackTimeProvider.dispose()
        timeService.dispose()
    }
}
