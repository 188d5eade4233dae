package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.api.Player
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController

/**
 * Throws when adItem is null or sourceIndex is outside the sources list.
 */
internal fun ScheduledAdItem.getSourceTag(): String = adItem!!.sources[sourceIndex].tag

internal fun Player.playAd(handler: Handler) {
    // Posting defers play to the handler's thread instead of calling it on the current one.
    handler.post { play() }
}

internal fun Player.pauseAd(handler: Handler) {
    handler.post { pause() }
}

internal fun ScheduledAdItem.seekPastReplacedContent(
    store: PlayerStateStore2,
    timeService: LiveLatencyController,
    playbackService: PlaybackService,
) {
    // Nothing to skip when no duration is set or it is zero or negative.
    val replaceContentDuration = this.adItem?.replaceContentDuration ?: return
    if (replaceContentDuration <= 0) {
        return
    }
    if (playbackService.isLive) {
        val offsetSeconds =
            (timeService.timeShift + replaceContentDuration).coerceAtMost(0.0)
        playbackService.seekToLiveOffset(offsetSeconds, issuedByUser = false)
        return
    }
    val newPosition = replaceContentDuration + adjustedPosition(timeService.duration)
    // Only seeks forward past the replaced span; if the computed position is not beyond the stored
    // duration value, playback stays put.
    if (newPosition > store.state.duration.value) {
        playbackService.seek(newPosition, issuedByUser = false)
    }
}
