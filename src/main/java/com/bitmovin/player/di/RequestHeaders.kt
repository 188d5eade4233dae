/*
 * Turns finished HTTP requests into DownloadFinished source events: the listener built here
 * forwards each request's stats to the emitter.
 */
package com.bitmovin.player.di

import com.bitmovin.player.allocation.HttpRequestStats
import com.bitmovin.player.allocation.TrackingHttpDataSource
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.millisToSeconds
import com.bitmovin.player.events.SourceEventEmitter

internal fun createDownloadListener(eventEmitter: SourceEventEmitter): TrackingHttpDataSource.RequestListener {
    // The first lambda parameter is ignored; only the stats are used.
    return TrackingHttpDataSource.RequestListener { _, stats ->
        emitDownloadFinished(eventEmitter, stats)
    }
}

private fun emitDownloadFinished(eventEmitter: SourceEventEmitter, stats: HttpRequestStats) {
    // The URL is reported only when it differs from the label, otherwise null, and the duration is
    // converted from milliseconds to seconds.
    eventEmitter.emit(
        SourceEvent.DownloadFinished(
            stats.type,
            stats.label,
            stats.url.takeIf { it != stats.label },
            stats.durationMs.millisToSeconds(),
            stats.statusCode,
            stats.bytesTransferred,
            stats.isEnabled,
        )
    )
}
