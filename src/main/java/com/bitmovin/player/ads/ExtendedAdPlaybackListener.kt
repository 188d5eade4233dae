package com.bitmovin.player.ads

/**
 * Internal extension of [AdPlaybackListener]: receives the ad player's playback as plain play,
 * playing, paused and time events.
 */
internal interface ExtendedAdPlaybackListener : AdPlaybackListener {
    fun onPlay(time: Double)

    fun onPlaying(time: Double)

    fun onPaused(time: Double)

    fun onTimeChanged(currentTime: Double, duration: Double)

    override fun onAdStarted(time: Double) = onPlay(time)

    override fun onAdResumed(time: Double) = onPlay(time)

    override fun onAdPlaying(time: Double) = onPlaying(time)

    override fun onAdPaused(time: Double) = onPaused(time)

    override fun onAdTimeUpdate(currentTime: Double, duration: Double) = onTimeChanged(currentTime, duration)
}
