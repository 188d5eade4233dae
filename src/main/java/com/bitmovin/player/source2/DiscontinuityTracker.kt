/*
 * Listens for player position discontinuities and records in the store which period of which
 * source is now active. On each discontinuity it finds the window at the new media item index in
 * the event's timeline and reads the source id from that window's media item. It then dispatches
 * SetActivePeriodId with a key built from the new period uid. The listener is registered at
 * construction, so dispose must be called to unregister it.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getSourceId
import com.bitmovin.player.exoplayer.getWindowOrNull
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceAction
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import javax.inject.Inject

internal class DiscontinuityTracker @Inject constructor(
    val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerFacade,
) : Disposable {

    private val listener = object : AnalyticsListener {
        override fun onPositionDiscontinuity(
            eventTime: AnalyticsListener.EventTime,
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            // Nothing is dispatched when the new position has no period uid or when the timeline
            // has no window at that index.
            newPosition.periodUid?.let { periodUid ->
                eventTime.currentTimeline.getWindowOrNull(newPosition.mediaItemIndex)
                    ?.let {
                        store.dispatch(
                            SourceAction.SetActivePeriodId(
                                it.mediaItem.getSourceId(),
                                PeriodKey.create(periodUid),
                            ),
                        )
                    }
            }
        }
    }

    init {
        exoPlayer.addAnalyticsListener(listener)
    }

    override fun dispose() {
        exoPlayer.removeAnalyticsListener(listener)
    }
}
