/*
 * Keeps ExoPlayer's reading period per renderer for the ReadingPeriodTracker contract, in a map
 * keyed by renderer index.
 */
package com.bitmovin.player.analytics

import com.google.android.exoplayer2.analytics.ReadingPeriodTracker
import com.google.android.exoplayer2.source.MediaSource

/**
 * Remembers, per renderer index, the media period that renderer is reading; a null id forgets the
 * renderer's period, and an index never updated gives null.
 */
class AnalyticsTracker : ReadingPeriodTracker {
    private val readingPeriodIds = mutableMapOf<Int, MediaSource.MediaPeriodId>()

    /**
     * Both methods lock the same instance, so a read on one thread never meets the map halfway
     * through an update from another. The map itself is a plain mutable map with no locking of its
     * own.
     */
    @Synchronized
    override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, id: MediaSource.MediaPeriodId?) {
        if (id == null) {
            readingPeriodIds.remove(rendererIndex)
        } else {
            readingPeriodIds[rendererIndex] = id
        }
    }

    @Synchronized
    override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? =
        readingPeriodIds[rendererIndex]
}
