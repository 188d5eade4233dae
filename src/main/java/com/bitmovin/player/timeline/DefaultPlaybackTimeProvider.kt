/*
 * Reports playback times for the active source from store state and the ExoPlayer facade.
 * currentTime depends on the playhead mode: during a seek or time shift it returns the mode's
 * recorded origin, and otherwise it returns the player position mapped through the source's window
 * information. seekableDuration and liveEdgeTime only produce values for a LiveWindowInformation
 * window and are 0.0 otherwise. No state is held, so dispose does nothing.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.playback.PlayerAction as PlayheadMode
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds
import javax.inject.Inject

internal class DefaultPlaybackTimeProvider @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerFacade,
): PlaybackTimeProvider {
    /**
     * Returns null when there is no active source or its window is not a LiveWindowInformation,
     * which makes both live-only getters fall back to 0.0.
     */
    private fun getActiveSource(): Pair<LiveWindowInformation, SourceType>? {
        val source = sourceProvider.getActiveSource() ?: return null
        val windowInformation = store.getState(ActiveSelection::class, source.id).windowInformation.value as? LiveWindowInformation
        return windowInformation?.let { it to source.config.type }
    }

    override val currentTime: Double get() {
        val source = sourceProvider.getActiveSource() ?: return 0.0
        val playheadMode = store.state.playheadMode.value
        val time = when (playheadMode) {
            // While seeking, the seek origin is reported as long as it belongs to the active source
            is PlayheadMode.Seek -> if (playheadMode.from.sourceId != source.id) 0.0 else playheadMode.from.position
            is PlayheadMode.TimeShift -> playheadMode.from
            is PlayheadMode.Reset -> {
                val windowInformation = store.getState(ActiveSelection::class, source.id).windowInformation.value
                windowInformation?.let {
                    // The playback position is mapped into window time here.
                    it.getWindowPosition(exoPlayer.getCurrentPosition(), source.config.type)
                }
            }
        }
        // A null time arises only from Reset when the source has no window information, and it is
        // reported as 0.0.
        return time ?: 0.0
    }

    override val seekableDuration: Double get() {
        val (windowInformation, sourceType) = getActiveSource() ?: return 0.0
        // Example: windowStartTime 10000, sessionStartTime 4000 and a window-start time of 1000
        // give 5000 before toSeconds.
        val start = windowInformation.windowStartTime - windowInformation.sessionStartTime
        val startTime = windowInformation.positionToTimeForSource(0, sourceType)
        return (start - startTime).toSeconds()
    }

    override val liveEdgeTime: Double get() {
        val (windowInformation, sourceType) = getActiveSource() ?: return 0.0
        // Unlike seekableDuration, sessionStartTime is not subtracted here.
        val start = windowInformation.windowStartTime
        val startTime = windowInformation.positionToTimeForSource(0, sourceType)
        return (start - startTime).toSeconds()
    }

    override fun dispose() {}
}
