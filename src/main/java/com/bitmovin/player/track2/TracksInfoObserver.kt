package com.bitmovin.player.track2

import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getSourceIdForPeriod
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.SelectionHost
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.TracksInfo
import javax.inject.Inject

/**
 * Forwards track info only for periods that belong to sourceId and are already known in the store.
 */
internal class TracksInfoObserver @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
    private val mediaTrackTranslator: TrackGroupListener,
    private val exoPlayer: PlayerFacade,
) : Disposable {
    private val analyticsListener = object : AnalyticsListener {
        override fun onTracksInfoChanged(eventTime: AnalyticsListener.EventTime, tracksInfo: TracksInfo) {
            // Events that carry no media period cannot be tied to a source, so they are dropped.
            val mediaPeriodId = eventTime.mediaPeriodId ?: return
            if (sourceId != eventTime.timeline.getSourceIdForPeriod(mediaPeriodId)) {
                return
            }

            // The store's own period key is used, which keeps listener keys consistent with the
            // store's available audio, which has a key for every period. Periods that are not yet in
            // the store are dropped.
            val source = store.selection.availableAudioByTrack.value.keys
                .firstOrNull { UidMatcher.matchesUid(it, PeriodKey.create(mediaPeriodId.periodUid)) }
                ?: return
            TrackGroupNotifier.notifyTracksInfo(mediaTrackTranslator, source, tracksInfo, eventTime.timeline)
        }
    }

    init {
        exoPlayer.addAnalyticsListener(analyticsListener)
    }

    override fun dispose() {
        exoPlayer.removeAnalyticsListener(analyticsListener)
    }
}
