/*
 * Implements IMA's VideoAdPlayer on top of a PlayerWrapper, so IMA drives ad playback through this
 * player. loadAd stores the AdMediaInfo, and each registered callback adapter reads it back
 * through a property reference. Events reported later therefore carry the most recently loaded ad.
 * Play and pause delegate to the wrapper, and stop and release both unload it.
 */
package com.bitmovin.player.core

import com.bitmovin.player.di.singletons.secondsToLong
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class VideoAdPlayerAdapter(private val bitmovinVideoAdPlayer: PlayerWrapper) : VideoAdPlayer {
    private var mediaInfo: AdMediaInfo? = null

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        // The bound property reference is read on every event, not copied here. Callbacks added
        // before loadAd still report the media info loaded afterwards.
        bitmovinVideoAdPlayer.addCallback(AdPlaybackCallbackAdapter(videoAdPlayerCallback, this::mediaInfo))
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // A negative duration is reported as "not ready"
        return if (bitmovinVideoAdPlayer.duration < 0.0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                bitmovinVideoAdPlayer.currentTime.secondsToLong(),
                bitmovinVideoAdPlayer.duration.secondsToLong(),
            )
        }
    }

    override fun getVolume(): Int {
        return bitmovinVideoAdPlayer.volume
    }

    /**
     * A null mediaInfo still replaces the stored info but loads nothing. The same is true of an
     * info without a URL.
     */
    override fun loadAd(mediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
        this.mediaInfo = mediaInfo
        mediaInfo?.url?.let {
            bitmovinVideoAdPlayer.loadUrl(it)
        }
    }

    /**
     * The mediaInfo argument is not used; the wrapper's single playback is paused. playAd does the
     * same for play.
     */
    override fun pauseAd(mediaInfo: AdMediaInfo?) {
        bitmovinVideoAdPlayer.pause()
    }

    override fun playAd(mediaInfo: AdMediaInfo?) {
        bitmovinVideoAdPlayer.play()
    }

    override fun release() {
        bitmovinVideoAdPlayer.unload()
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        // A fresh adapter without a media info getter is enough here, because adapter equality
        // compares only the IMA callback.
        bitmovinVideoAdPlayer.removeCallback(AdPlaybackCallbackAdapter(videoAdPlayerCallback))
    }

    override fun stopAd(mediaInfo: AdMediaInfo?) {
        bitmovinVideoAdPlayer.unload()
    }
}
