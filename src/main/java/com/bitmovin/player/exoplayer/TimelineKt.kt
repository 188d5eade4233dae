@file:JvmName("TimelineKt")

package com.bitmovin.player.exoplayer

import com.bitmovin.player.di.singletons.secondsToLong
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.HlsManifest

private fun Timeline.getWindowAt(windowIndex: Int): Timeline.Window {
    // A fresh Window is allocated per call, so the result is never shared with another caller's
    // lookup.
    val window = Timeline.Window()
    getWindow(windowIndex, window)
    return window
}

/**
 * Returns the [Timeline.Window] at the specified index, or null if the index is out of bounds.
 *
 * @param windowIndex The index of the window to retrieve.
 * @return The [Timeline.Window] at the specified index, or null if the index is out of bounds.
 */
fun Timeline.getWindowOrNull(windowIndex: Int): Timeline.Window? {
    return if (windowIndex >= 0 && windowIndex < windowCount) {
        getWindowAt(windowIndex)
    } else {
        null
    }
}

/**
 * Reuses one Window while scanning, so on a match the returned Window is the instance filled for
 * that index; the first matching window wins and later duplicates of the same source id are
 * ignored.
 */
private fun Timeline.findWindowEntry(sourceId: String): Pair<Int, Timeline.Window>? {
    val window = Timeline.Window()
    for (windowIndex in 0 until windowCount) {
        getWindow(windowIndex, window)
        when (window.mediaItem.getSourceId()) {
            sourceId -> return Pair(windowIndex, window)
        }
    }
    return null
}

/**
 * Finds the window for a given source.
 * @param sourceId Source id used to tag media items.
 * @throws NoSuchElementException if the window entry is not found.
 * @see [findWindowForSource]
 */
fun Timeline.requireWindowForSource(sourceId: String): Timeline.Window {
    return findWindowForSource(sourceId) ?: throw NoSuchElementException("No ExoPlayer window found for source with ID $sourceId")
}

/**
 * Finds the window for a given source.
 * @param source Source identifier.
 */
fun Timeline.findWindowForSource(source: String): Timeline.Window? {
    return findWindowEntry(source)?.second
}

/**
 * Finds the window index for a given source.
 * @param source Source identifier.
 */
fun Timeline.findWindowIndexForSource(source: String): Int? {
    return findWindowEntry(source)?.first
}

/**
 * Returns the DashManifest for the source with the given ID.
 * Returns null if no window is found for the source or its manifest is not a DashManifest.
 */
fun Timeline.getDashManifestForSource(sourceId: String): DashManifest? {
    return findWindowForSource(sourceId)?.manifest as? DashManifest
}

/**
 * @throws NoSuchElementException if the source is no longer present in the Timeline.
 */
fun Timeline.getHlsManifestForSource(sourceId: String): HlsManifest? {
    return requireWindowForSource(sourceId).manifest as? HlsManifest
}

/**
 * Returns the source id of a given media period.
 */
fun Timeline.getSourceIdForPeriod(mediaPeriodId: MediaPeriodId): String? {
    val period = getPeriodByUid(mediaPeriodId.periodUid, Timeline.Period())
    return getWindowOrNull(period.windowIndex)?.mediaItem?.getSourceId()
}

/**
 * Returns the period index for a source at a given time.
 * If the window is a placeholder or no period is found at the given time, this returns null.
 */
fun Timeline.getPeriodIndexAtTime(time: Double, sourceId: String): Int? {
    // Throws NoSuchElementException when the source has no window, unlike the null return for
    // placeholders.
    val window = requireWindowForSource(sourceId)
    if (window.isPlaceholder) {
        return null
    }

    // An unset window start time counts as zero, so the given time is then treated as already
    // window-relative.
    val windowStartOffset = if (window.windowStartTimeMs != C.TIME_UNSET) window.windowStartTimeMs else 0L

    // find the period at the given time
    val period = Timeline.Period()
    // Counts from zero at the window's first period, so the result is relative to the window, not
    // the timeline; for example, periods 4..6 yield 0..2.
    var periodIndex = 0
    for (i in window.firstPeriodIndex..window.lastPeriodIndex) {
        getPeriod(i, period)
        // The time is converted to milliseconds and shifted into window coordinates: with a window
        // start of 10000 ms and a time of 12 s, this checks 2000 ms.
        if (isPeriodAtWindowTime(period, time.secondsToLong() - windowStartOffset)) {
            return periodIndex
        }
        periodIndex++
    }
    return null
}

/**
 * Both bounds are inclusive, so a time exactly on a boundary matches the earlier period first; a
 * period of unset duration covers everything after its start.
 */
private fun isPeriodAtWindowTime(period: Timeline.Period, windowRelativeTime: Long) =
    period.positionInWindowMs <= windowRelativeTime &&
        (period.durationMs == C.TIME_UNSET || (period.positionInWindowMs + period.durationMs >= windowRelativeTime))
