package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * The cast receiver's player as last reported: [isReady] once a media status exists, times in
 * seconds (an unknown [duration] is -1.0), [volume] 0 to 100, and the active tracks.
 */
data class PlayerState(
    val isReady: Boolean = false,
    val isPaused: Boolean = false,
    val isPlaying: Boolean = false,
    val isPlayingOrBuffering: Boolean = false,
    val hasEnded: Boolean = false,
    val isMuted: Boolean = false,
    val isStalling: Boolean = false,
    val isLive: Boolean = false,
    val volume: Int = 100,
    val currentTime: Double = 0.0,
    val duration: Double = -1.0,
    val maxTimeShift: Double = 0.0,
    val timeShift: Double = 0.0,
    val subtitle: SubtitleTrack? = null,
    val audio: AudioTrack? = null,
    val playbackVideoData: VideoQuality? = null,
    val playbackAudioData: AudioQuality? = null,
    val droppedFrames: Int = 0,
)
