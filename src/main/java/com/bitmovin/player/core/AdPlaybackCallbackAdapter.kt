/*
 * Bridges the player's ad playback listener events to an IMA VideoAdPlayerCallback. Each event is
 * forwarded with the AdMediaInfo returned by the getter at the moment the event fires. Progress
 * events are rebuilt as IMA VideoProgressUpdate objects.
 */
package com.bitmovin.player.core

import com.bitmovin.player.ads.AdPlaybackListener
import com.bitmovin.player.di.singletons.secondsToLong
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class AdPlaybackCallbackAdapter(
    private val imaCallback: VideoAdPlayerCallback,
    private val getAdMediaInfo: () -> AdMediaInfo? = { null }
) : AdPlaybackListener {
    override fun onAdFinished() {
        imaCallback.onEnded(getAdMediaInfo())
    }

    // The time argument is dropped because IMA's onResume takes only the media info. The same
    // holds for onAdPlaying and onAdPaused.
    override fun onAdResumed(time: Double) {
        imaCallback.onResume(getAdMediaInfo())
    }

    override fun onAdLoaded() {
        imaCallback.onLoaded(getAdMediaInfo())
    }

    override fun onAdPlaying(time: Double) {
        imaCallback.onPlay(getAdMediaInfo())
    }

    override fun onAdPaused(time: Double) {
        imaCallback.onPause(getAdMediaInfo())
    }

    override fun onAdError() {
        imaCallback.onError(getAdMediaInfo())
    }

    override fun onContentComplete() {
        imaCallback.onContentComplete()
    }

    override fun onAdTimeUpdate(currentTime: Double, duration: Double) {
        // Both values are converted with secondsToLong, so current time and duration reach IMA in
        // the same unit.
        imaCallback.onAdProgress(
            getAdMediaInfo(),
            VideoProgressUpdate(
                currentTime.secondsToLong(),
                duration.secondsToLong()
            ),
        )
    }

    // Identity rests only on the wrapped IMA callback. An adapter built for removal therefore
    // matches the registered one, even though its media info getter differs.
    override fun equals(other: Any?) = other is AdPlaybackCallbackAdapter && imaCallback == other.imaCallback
    override fun hashCode() = imaCallback.hashCode()
}
