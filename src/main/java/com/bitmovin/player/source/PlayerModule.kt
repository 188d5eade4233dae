/*
 * Implements PlaybackService for local playback by forwarding each call. Play and pause toggle
 * playWhenReady on the facade. Seeks to a time go to the seek handler together with the target or
 * active source, and offset seeks go to timeShiftService. Speed changes go to the facade. The only
 * state the module keeps is the user's speed, which setSpeed and dispose restore from.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.deficiency.PlayerErrorSink
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.handlePlay
import com.bitmovin.player.timeline.SeekHandler
import com.google.android.exoplayer2.SeekParameters
import javax.inject.Inject

/**
 * The local [PlaybackService]: drives the ExoPlayer facade. Seeks within a source go through the
 * seek handler, offsets from the live edge through the time shift service.
 */
internal class PlayerModule @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
    deficiencyService: PlayerErrorSink,
    private val exoPlayer: PlayerFacade,
    private val sourceProvider: SourceProvider,
    private val timeShiftService: AdPolicy,
    private val seekService: SeekHandler,
) : PlaybackService {

    /**
     * The speed set through setPlaybackSpeed; a catch-up rate from setSpeed does not change it.
     */
    private var currentPlaybackSpeed: Float = 1f

    /**
     * Asks the facade on every read, so the value follows the current window.
     */
    override val isLive: Boolean
        get() = exoPlayer.isCurrentWindowLive()

    /**
     * The local engine reports no dropped frames to this service.
     */
    override val droppedVideoFrames: Int
        get() = 0

    override val playbackSpeed: Float
        get() = currentPlaybackSpeed

    override fun play() {
        exoPlayer.setPlayWhenReady(true)
    }

    override fun pause() {
        exoPlayer.setPlayWhenReady(false)
    }

    /**
     * Uses the same target as timeShift, but lets the caller choose whether an event is emitted.
     */
    override fun seekByOffset(offset: Double, emitEvent: Boolean) {
        timeShiftService.seek(offset, emitEvent)
    }

    override fun seekToSource(to: InternalSource, time: Double) {
        // Always emits the seek event.
        seekService.seek(to, time, true)
    }

    override fun seek(time: Double) {
        // The same as seekAbsolute with the event always emitted.
        seekService.seek(sourceProvider.requireActiveSource(), time, true)
    }

    override fun seekAbsolute(time: Double, emitEvent: Boolean) {
        seekService.seek(sourceProvider.requireActiveSource(), time, emitEvent)
    }

    override fun timeShift(offset: Double) {
        // The same as seekByOffset with emitEvent set to true.
        timeShiftService.seek(offset, true)
    }

    /**
     * Sync modes let the engine snap to a key frame before, after or on either side of the target.
     */
    override fun seekWithMode(seekMode: SeekMode) {
        exoPlayer.setSeekParameters(
            when (seekMode) {
                SeekMode.Exact -> SeekParameters.EXACT
                // Tolerances are in microseconds before and after the target. Long.MAX_VALUE on
                // both sides lets the engine take the nearest key frame in either direction.
                SeekMode.ClosestSync -> SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE)
                // Any distance before the target and none after it, which gives the key frame at
                // or before the target.
                SeekMode.PreviousSync -> SeekParameters(Long.MAX_VALUE, 0)
                // No distance before the target and any distance after it, which gives the key
                // frame at or after the target.
                SeekMode.NextSync -> SeekParameters(0, Long.MAX_VALUE)
            },
        )
    }

    /**
     * Zero and negative speeds are dropped, as on the remote service.
     */
    override fun setPlaybackSpeed(playbackSpeed: Float) {
        // For example, 0 or -1 returns here and leaves both the stored speed and the engine speed
        // unchanged.
        if (playbackSpeed <= 0f) return

        currentPlaybackSpeed = playbackSpeed
        exoPlayer.setPlaybackSpeed(playbackSpeed)
    }

    /**
     * A catch-up rate for low latency; 0 sets the engine back to the playback speed.
     */
    override fun setSpeed(speed: Float) {
        // For example, with a playback speed of 1.5, setSpeed(1.02) runs the engine at 1.02 and
        // setSpeed(0) returns it to 1.5. currentPlaybackSpeed stays 1.5 throughout.
        exoPlayer.setPlaybackSpeed(if (speed == 0f) currentPlaybackSpeed else speed)
    }

    /**
     * Restarts a finished playlist at position 0 of its first source, or of its last one with
     * ReplayMode.LastSource, and starts playing.
     */
    override fun reset() {
        val sources = sourceProvider.sources
        // Every replay mode other than LastSource starts from the first source.
        val startIndex = when (configService.playlistConfig.replayMode) {
            ReplayMode.LastSource -> sources.lastIndex
            else -> 0
        }
        // With an empty playlist, lastIndex is -1 and index 0 is missing, so getOrNull gives null
        // and reset returns without seeking or playing.
        val source = sources.getOrNull(startIndex) ?: return

        // This seek to 0 emits no seek event.
        seekService.seek(source, 0.0, false)
        // Playback starts through handlePlay with the store and emitter, not through this module's
        // play().
        handlePlay(store, eventEmitter)
    }

    /**
     * The engine outlives this playlist, so it gets the normal speed back.
     */
    override fun dispose() {
        // The stored speed is reset too, so a later setSpeed(0) restores 1.
        currentPlaybackSpeed = 1f
        exoPlayer.setPlaybackSpeed(currentPlaybackSpeed)
    }
}
