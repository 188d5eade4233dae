/*
 * Adds the quartile-length helper used by VideoPlayer and the error and loaded listeners for a
 * source.
 */
package com.symetia.nrl.videoplayer

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source

fun Player.getQuartileDuration(): Int {
    return if (!isAd && !isLive && duration > 0) {
        // The duration is truncated before the integer division, so 10.9 seconds gives 10 / 4 = 2,
        // and anything under four seconds gives 0, which VideoPlayer treats as no quartiles.
        duration.toInt() / 4
    } else {
        0
    }
}

fun Source.attachEventListeners(eventEmitter: VideoPlayerEventEmitter) {
    on<SourceEvent.Error> {
        eventEmitter.sendEvent(VideoPlayerEvent.EVENT_ERROR)
    }
    on<SourceEvent.Loaded> {
        eventEmitter.sendEvent(VideoPlayerEvent.EVENT_SOURCE_LOADED)
    }
}
