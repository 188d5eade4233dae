/*
 * Helpers that read an ad item's current source tag, post play and pause onto a handler, and move
 * playback past the content an ad replaces.
 */
package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.api.Player
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController

internal fun getAdTag(item: ScheduledAdItem): String = item.adItem!!.sources[item.sourceIndex].tag

internal fun playAd(player: Player, handler: Handler) {
    handler.post { player.play() }
}

internal fun pauseAd(player: Player, handler: Handler) {
    handler.post { player.pause() }
}

internal fun ScheduledAdItem.seekPastReplacedContent(
    store: PlayerStateStore2,
    timeService: LiveLatencyController,
    playbackService: PlaybackService,
) {
    // Returns early when there is no ad, no replace duration, or a duration of zero or less.
    val replaceContentDuration = this.adItem?.replaceContentDuration ?: return
    if (replaceContentDuration <= 0) {
        return
    }
    if (playbackService.isLive) {
        // Live streams shift instead of seeking, and the offset is capped at zero: a timeShift of
        // -30 plus 10 gives -20, while -5 plus 10 gives 0.
        val offsetSeconds =
            (timeService.timeShift + replaceContentDuration).coerceAtMost(0.0)
        playbackService.timeShift(offsetSeconds)
        return
    }
    val newPosition = replaceContentDuration + resolveOffset(timeService.duration)
    // Only seeks forward past the replaced span; if the computed position is not beyond the current
    // playback time, playback stays put.
    if (newPosition > store.state.playbackTime.value) {
        playbackService.seek(newPosition)
    }
}
