/*
 * Declares the playback surface the player core exposes. It offers read-only state for position,
 * duration, ad, live, pause and stall status, time shift and its offsets, speed, frame statistics
 * and the current video and audio qualities. It also has commands to seek, time-shift, play,
 * pause, schedule an ad item and skip the current ad, plus access to the low-latency and VR APIs.
 */
package com.bitmovin.player.core

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi

internal interface PlayerEngine {
    val currentTime: Double
    val duration: Double
    val isAd: Boolean
    val isLive: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean
    val maxTimeShift: Double
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double
    val timeShift: Double
    val playbackSpeed: Float
    val droppedVideoFrames: Int
    val currentVideoFrameRate: Float
    val playbackVideoData: VideoQuality?
    val playbackAudioData: AudioQuality?
    val lowLatency: LowLatencyApi
    val vrApi: VrApi

    fun seek(time: Double)
    fun timeShift(offset: Double)
    fun play()
    fun pause()
    fun scheduleAd(adItem: AdItem)
    fun skipAd()
}
