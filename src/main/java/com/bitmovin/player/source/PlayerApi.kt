/*
 * Declares the player surface for one session: playback readings and commands, plus sub-APIs for
 * buffering, low latency, VR and the playlist.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.playlist2.Playlist

/**
 * Playback controls and state readings, with activeSource naming the InternalSource they relate to.
 * Disposable, so the holder releases it when done.
 */
internal interface PlayerApi : Disposable {

    /**
     * Nullable, so callers must handle the case where no source is active.
     */
    val activeSource: InternalSource?
    val videoQuality: VideoQuality?
    val lowLatencyApi: LowLatencyApi
    val currentTime: Double
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val duration: Double
    val maxTimeShift: Double
    val playbackSpeed: Float
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double
    val timeShift: Double
    val isAd: Boolean
    val isLive: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean
    val vrApi: VrApi
    val audioQuality: AudioQuality?
    val playlistApi: Playlist
    val bufferApi: BufferApi

    fun pause()
    fun play()
    fun preload()
    fun seek(time: Double)
    fun setMaxSelectableVideoBitrate(bitrate: Int)
    fun setPlaybackSpeed(speed: Float)
    fun skipAd()
    fun scheduleAd(adItem: AdItem)
    fun unload()
    fun timeShift(offset: Double)
}
