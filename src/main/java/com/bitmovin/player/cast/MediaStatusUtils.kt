/*
 * Derives player-facing values from a nullable Cast MediaStatus, covering track lists, time
 * positions, volume and play state. A null status makes each property return an empty list, 0, 0.0
 * or false. Track lists filter the media info's tracks by type and convert them with toAudioTrack
 * or toSubtitleTrack. The active-track lookups match those tracks' ids against the status's active
 * track ids.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.media.Track
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.subtitle2.CueDefaults
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

internal val MediaStatus?.availableAudioMediaTracks: List<MediaTrack>
    get() = this?.mediaInfo?.mediaTracks?.filter { it.type == MediaTrack.TYPE_AUDIO } ?: emptyList()

internal val MediaStatus?.availableAudioTracks: List<AudioTrack>
    get() = availableAudioMediaTracks.map { it.toAudioTrack() }

internal val MediaStatus?.availableSubtitleMediaTracks: List<MediaTrack>
    get() = this?.mediaInfo?.mediaTracks
        ?.filter { it.type == MediaTrack.TYPE_TEXT }
        ?.filter {
            // Text tracks of other subtypes, such as chapters, descriptions or metadata, are left
            // out of the subtitle list.
            it.subtype in listOf(
                MediaTrack.SUBTYPE_NONE,
                MediaTrack.SUBTYPE_CAPTIONS,
                MediaTrack.SUBTYPE_SUBTITLES,
                MediaTrack.SUBTYPE_UNKNOWN
            )
        } ?: emptyList()

internal val MediaStatus?.availableSubtitleTracks: List<SubtitleTrack>
    get() = availableSubtitleMediaTracks.map { it.toSubtitleTrack() }

internal val MediaStatus?.currentTime: Double
    get() = if (this == null) 0.0 else streamPosition.toSeconds()

internal val MediaStatus?.hasEnded: Boolean
    get() = this != null && playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_FINISHED

internal val MediaStatus?.integerVolume: Int
    get() = if (this == null) 0 else (streamVolume * 100).toInt()

internal val MediaStatus?.seekableLiveDuration: Double
    get() {
        val seekableRange = this?.liveSeekableRange
        // Start minus end, capped at 0. A window from 30000 to 90000 ms yields -60000 ms before
        // conversion, while a start after the end yields 0.
        return if (seekableRange != null) {
            (seekableRange.startTime - seekableRange.endTime).coerceAtMost(0L).toSeconds()
        } else {
            0.0
        }
    }

internal val MediaStatus?.isPlaying: Boolean
    get() = this != null && playerState == MediaStatus.PLAYER_STATE_PLAYING

internal val MediaStatus?.isPlayingOrBuffering: Boolean
    get() = this != null && (isPlaying || playerState == MediaStatus.PLAYER_STATE_BUFFERING)

internal val MediaStatus?.isPaused: Boolean
    get() = this != null && playerState == MediaStatus.PLAYER_STATE_PAUSED

internal val MediaStatus?.isStalling: Boolean
    get() = this != null && playerState == MediaStatus.PLAYER_STATE_BUFFERING

internal val MediaStatus?.timeShift: Double
    get() {
        val seekableRange = this?.liveSeekableRange
        // Position minus the live edge, capped at 0. At 80000 ms with the edge at 90000 ms this
        // gives -10000 ms before conversion, and a position past the edge gives 0.
        return if (seekableRange != null) {
            (streamPosition - seekableRange.endTime).coerceAtMost(0L).toSeconds()
        } else {
            0.0
        }
    }

/**
 * Track ids are strings built from Cast long ids, so they are turned back into longs for the
 * comparison. The off-track check runs first and short-circuits, so toLong is never called on the
 * off track's id. A null status or null active ids gives null.
 */
private fun <T : Track> MediaStatus?.findActiveTrack(availableTracks: List<T>): T? =
    availableTracks.firstOrNull { track ->
        // The off track is never reported as active
        track.id != CueDefaults.offTrack.id && this?.activeTrackIds?.contains(track.id.toLong()) == true
    }

internal fun MediaStatus?.getActiveAudioTrack(availableAudioTracks: List<AudioTrack>): AudioTrack? =
    findActiveTrack(availableAudioTracks)

/**
 * Falls back to the off track when no subtitle track is active, so callers never receive null.
 */
internal fun MediaStatus?.getActiveSubtitleTrack(availableSubtitleTracks: List<SubtitleTrack>): SubtitleTrack =
    findActiveTrack(availableSubtitleTracks) ?: CueDefaults.offTrack
