/*
 * Mirrors one source's timeline window into the store. Construction registers the instance as a
 * player listener, and each timeline change maps the source's non-placeholder window through
 * TimelineSessionMapper, carries over the previously stored session start times and dispatches the
 * result. dispose must be called to stop the updates.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowForSource
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import javax.inject.Inject

/**
 * Keeps the window information of a source in the store up to date.
 *
 * This class listens to timeline changes from the player and stores the window information
 * derived from the source's window.
 */
internal class DrmSessionHolder @Inject constructor(
    private val sourceId: String,
    private val sourceStore: SelectionHost,
    private val exoPlayer: PlayerFacade,
) : Disposable, Player.Listener {
    init {
        exoPlayer.addListener(this)
    }

    override fun onTimelineChanged(timeline: Timeline, @Player.TimelineChangeReason reason: Int) {
        // Read before mapping so that the first stored session start times survive later timeline
        // updates.
        val previousSession = sourceStore.getState(ActiveSelection::class, sourceId).windowInformation.value

        // A missing or placeholder window ends the handler without dispatching, which leaves the
        // stored information unchanged.
        val drmSessionState = timeline.findWindowForSource(sourceId)
            ?.takeIf { !it.isPlaceholder }
            ?.let { window -> TimelineSessionMapper.toSessionState(window) }
            ?.let { sessionState ->
                if (previousSession != null) {
                    // Passes the stored session start times into the new state so they persist
                    // across timeline changes.
                    sessionState.withSessionTimes(
                        sessionStartTime = previousSession.sessionStartTime,
                        localSessionStartTime = previousSession.localSessionStartTime,
                    )
                } else {
                    sessionState
                }
            } ?: return

        sourceStore.dispatch(
            SourceAction.SetWindowInformation(sourceId, drmSessionState),
        )
    }

    override fun dispose() {
        exoPlayer.removeListener(this)
    }
}
