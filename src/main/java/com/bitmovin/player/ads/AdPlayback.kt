/*
 * Contract for an ad player: read-only playback state plus commands to schedule, skip, pause, play
 * and control volume.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.source.Disposable

internal interface AdPlayback : Disposable {
    val currentTime: Double
    val isPlaying: Boolean
    val isAd: Boolean
    val duration: Double
    val isPaused: Boolean

    fun scheduleAd(adItem: AdItem)
    fun skipAd()
    fun setVolume(volume: Int)
    fun mute()
    fun unmute()
    fun pause()
    fun play()
}
