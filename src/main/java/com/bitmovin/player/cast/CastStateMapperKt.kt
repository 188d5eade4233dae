/*
 * Maps a Cast MediaStatus onto the player's PlayerState: applyMediaStatus forwards to a private
 * copy helper, and two RemoteMediaClient helpers expose the status's subtitle and audio tracks.
 * The copy marks the state connected when a status exists, and keeps the previous muted, subtitle
 * and audio values when the status or the track is null.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.PlayerState
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * PlayerState extension that patches the PlayerState with the information available in a MediaStatus
 */
fun PlayerState.applyMediaStatus(
    mediaStatus: MediaStatus?,
    activeSubtitleTrack: SubtitleTrack?,
    activeAudioTrack: AudioTrack?,
    currentTime: Double?,
): PlayerState = copyWithMediaStatus(
    mediaStatus = mediaStatus,
    activeSubtitleTrack = activeSubtitleTrack,
    activeAudioTrack = activeAudioTrack,
    currentTime = currentTime,
)

/**
 * List of subtitles available in the RemoteMediaClient
 */
fun RemoteMediaClient.getAvailableSubtitleTracks(): List<SubtitleTrack> =
    mediaStatus.availableSubtitleTracks

/**
 * List of audio tracks available in the RemoteMediaClient
 */
fun RemoteMediaClient.getAvailableAudioTracks(): List<AudioTrack> =
    mediaStatus.availableAudioTracks

/**
 * Current time: once playback has ended it takes the stored duration, otherwise the given
 * currentTime, and when that is null the status time.
 */
private fun PlayerState.copyWithMediaStatus(
    mediaStatus: MediaStatus?,
    activeSubtitleTrack: SubtitleTrack?,
    activeAudioTrack: AudioTrack?,
    currentTime: Double?,
): PlayerState = copy(
    mediaStatus != null,
    mediaStatus.isPaused,
    mediaStatus.isPlaying,
    mediaStatus.isPlayingOrBuffering,
    mediaStatus.hasEnded,
    mediaStatus?.isMute ?: this.isMuted,
    mediaStatus.isStalling,
    mediaStatus?.mediaInfo.isLive(),
    mediaStatus.integerVolume,
    if (mediaStatus.hasEnded) duration else currentTime ?: mediaStatus.currentTime,
    if (mediaStatus?.mediaInfo.isLive()) {
        // Live streams get infinite duration plus a time-shift window; other streams use the
        // stream duration in seconds, or -1.0 when unknown, with both time-shift fields set to
        // 0.0.
        Double.POSITIVE_INFINITY
    } else {
        mediaStatus?.mediaInfo.getStreamDurationSeconds()
    },
    maxTimeShift = if (mediaStatus?.mediaInfo.isLive()) {
        mediaStatus.seekableLiveDuration
    } else { 0.0 },
    timeShift = if (mediaStatus?.mediaInfo.isLive()) {
        mediaStatus.timeShift
    } else { 0.0 },
    subtitle = activeSubtitleTrack ?: this.subtitle,
    audio = activeAudioTrack ?: this.audio,
)
