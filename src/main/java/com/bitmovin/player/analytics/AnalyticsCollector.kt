/*
 * Extends the default analytics collector so a renderer index can be mapped to the timeline window
 * it is reading. It also forwards all reading-period queries to the injected tracker.
 */
package com.bitmovin.player.analytics

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.analytics.ReadingPeriodTracker
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Clock
import javax.inject.Inject

class AnalyticsCollector @Inject constructor(
    private val readingPeriodTracker: ReadingPeriodTracker,
) : DefaultAnalyticsCollector(Clock.DEFAULT), ReadingPeriodTracker by readingPeriodTracker {
    /**
     * The lookup chains the renderer's reading period id, the timeline stored for that id, and the
     * period with that uid. It returns null as soon as any link is missing.
     */
    fun getWindowIndexForRenderer(rendererIndex: Int): Int? {
        val readingPeriodIdForRenderer = getReadingPeriodIdForRenderer(rendererIndex) ?: return null
        val timeline = mediaPeriodQueueTracker.getMediaPeriodIdTimeline(readingPeriodIdForRenderer) ?: return null
        val period = timeline.getPeriodByUid(readingPeriodIdForRenderer.periodUid, Timeline.Period()) ?: return null
        return period.windowIndex
    }
}
