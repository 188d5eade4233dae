/*
 * Wraps a Bitmovin Player, forwarding load, play, pause, seek and destroy, and turns player events
 * into VideoPlayerEvent signals sent through a VideoPlayerEventEmitter. The Playing handler works
 * out the quartile length from the player and stores the three thresholds on viewSession. The
 * TimeChanged handler then compares playback time against those thresholds and records the current
 * position as viewSession.seekHead. viewSession is shared state and must be assigned before seek()
 * is called or any listener fires. Each attachEventListeners call registers a fresh set of
 * handlers.
 */
package com.symetia.nrl.videoplayer

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source

class VideoPlayer(
    val bmPlayer: Player
) {

    /**
     * Track video content start event. Triggered only when video content starts for the first time.
     * NOT triggered for subsequent resumes, ads etc.
     */
    private var hasVideoContentStarted = false
    /**
     * Holds the per-view quartile flags, thresholds and seekHead; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewSession: ViewSession
    /**
     * Quarter of the content length in whole seconds. It is 0 until the first Playing event, and
     * also for ads, live streams or very short content, which switches quartile tracking off.
     */
    private var quartileDuration = 0

    fun load(source: Source) {
        bmPlayer.load(source)
    }

    fun play() {
        bmPlayer.play()
    }

    fun pause() {
        bmPlayer.pause()
    }

    fun seek() {
        // Uses the position last stored by the TimeChanged handler rather than a target supplied
        // by the caller.
        bmPlayer.seek(viewSession.seekHead)
    }

    fun destroy() {
        bmPlayer.destroy()
    }

    /**
     * Sends each quartile at most once per viewSession by testing and setting its flag before
     * emitting; any other event passed in is ignored.
     */
    private fun quartileEventFilter(
        player: VideoPlayer,
        eventEmitter: VideoPlayerEventEmitter,
        event: VideoPlayerEvent
    ) {
        when (event) {
            VideoPlayerEvent.EVENT_QUARTILE_25_COMPLETE -> {
                if (!player.viewSession.sentFirstQuartileEvent) {
                    player.viewSession.sentFirstQuartileEvent = true
                    eventEmitter.sendEvent(VideoPlayerEvent.EVENT_QUARTILE_25_COMPLETE)
                }
            }

            VideoPlayerEvent.EVENT_QUARTILE_50_COMPLETE -> {
                if (!player.viewSession.sentSecondQuartileEvent) {
                    player.viewSession.sentSecondQuartileEvent = true
                    eventEmitter.sendEvent(VideoPlayerEvent.EVENT_QUARTILE_50_COMPLETE)
                }
            }

            VideoPlayerEvent.EVENT_QUARTILE_75_COMPLETE -> {
                if (!player.viewSession.sentThirdQuartileEvent) {
                    player.viewSession.sentThirdQuartileEvent = true
                    eventEmitter.sendEvent(VideoPlayerEvent.EVENT_QUARTILE_75_COMPLETE)
                }
            }

            else -> {}
        }
    }

    fun attachEventListeners(eventEmitter: VideoPlayerEventEmitter) {
        bmPlayer.on<PlayerEvent.TimeChanged> {
            // quartileDuration is 0 for ads, live streams or an unknown duration.
            if (quartileDuration == 0) {
                return@on
            }

            // Report quartile change events if on VOD
            val seconds = it.time.toInt()
            viewSession.seekHead = it.time
            // Branches run from the highest threshold down, and each also sends the lower
            // quartiles, so a seek straight past the third threshold still emits 25, 50 and 75 in
            // order. With thresholds 25, 50 and 75, a time of 60 sends 25 and 50.
            when {
                // Third quartile reached
                seconds >= viewSession.quartileDuration_3 -> {
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_25_COMPLETE
                    )
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_50_COMPLETE
                    )
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_75_COMPLETE
                    )
                }
                // Second quartile reached
                seconds >= viewSession.quartileDuration_2 -> {
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_25_COMPLETE
                    )
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_50_COMPLETE
                    )
                }
                // First quartile reached
                seconds >= viewSession.quartileDuration -> {
                    quartileEventFilter(
                        this,
                        eventEmitter,
                        VideoPlayerEvent.EVENT_QUARTILE_25_COMPLETE
                    )
                }
            }
        }
        bmPlayer.on<PlayerEvent.Playing> {
            // If the current time is not zero, it means it's continuing from where it left off.
            if (it.time != 0.0) {
                eventEmitter.sendEvent(VideoPlayerEvent.EVENT_RESUME)
            } else if (!hasVideoContentStarted) {
                hasVideoContentStarted = true
                eventEmitter.sendEvent(VideoPlayerEvent.EVENT_START)
            }
            // Handle quartile events and exclude Ads
            quartileDuration = bmPlayer.getQuartileDuration()
            viewSession.quartileDuration = quartileDuration
            viewSession.quartileDuration_2 = quartileDuration * 2
            viewSession.quartileDuration_3 = quartileDuration * 3
        }
        bmPlayer.on<PlayerEvent.Paused> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_PAUSE)
        }
        bmPlayer.on<PlayerEvent.Error> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_ERROR)
        }
        bmPlayer.on<SourceEvent.Error> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_ERROR)
        }
        bmPlayer.on<PlayerEvent.AdStarted> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_AD_START)
        }
        bmPlayer.on<PlayerEvent.AdFinished> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_AD_COMPLETE)
        }
        bmPlayer.on<PlayerEvent.PlaybackFinished> {
            eventEmitter.sendEvent(VideoPlayerEvent.EVENT_FINISHED)
        }
    }
}
