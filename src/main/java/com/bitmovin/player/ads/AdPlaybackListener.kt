/*
 * Listener for ad playback callbacks, covering the ad lifecycle, playback state, quartiles,
 * clicks, breaks, errors and content completion.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig

/**
 * Listener to the ad playback.
 */
interface AdPlaybackListener {

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    fun onAdStarted(time: Double) = Unit

    fun onAdPaused(time: Double) = Unit

    fun onAdTimeUpdate(currentTime: Double, duration: Double) = Unit

    fun onAdQuartile(quartile: AdQuartile) = Unit

    fun onSourceLoaded(sourceConfig: SourceConfig) = Unit

    fun onAdFinished() = Unit

    fun onAdResumed(time: Double) = Unit

    fun onAdSkipped() = Unit

    fun onAdBuffering(time: Double) = Unit

    fun onAdClicked() = Unit

    fun onAdBreakStarted() = Unit

    fun onAdBreakFinished() = Unit

    fun onAdLoaded() = Unit

    fun onAdPlaying(time: Double) = Unit

    fun onAdError() = Unit

    fun onContentComplete() = Unit
}
