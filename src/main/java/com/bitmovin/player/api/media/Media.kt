/*
 * Defines the shared track and quality contracts that the audio, subtitle, video and thumbnail
 * types implement. It also holds the media enums and the labelling setup, in which each labeler is
 * a single-method interface that Kotlin callers can give as a lambda.
 */
package com.bitmovin.player.api.media

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality

enum class MediaType { Audio, Video }

enum class TrackType { Text }

/**
 * None, Loose and Strict are declared with no values or logic attached.
 */
enum class MediaFilter { None, Loose, Strict }

/**
 * A track of a source; [id] is unique within the source.
 */
interface Track {
    /**
     * Nullable here; implementors may narrow it to non-null, as ThumbnailTrack does.
     */
    val url: String?
    val label: String?
    val id: String
    val isDefault: Boolean
}

/**
 * Implemented by AudioQuality and VideoQuality; bitrate is a non-null Int.
 */
interface Quality {
    val id: String
    val label: String?
    val bitrate: Int
    val codec: String?
}

/**
 * A role from the manifest (e.g. scheme "urn:mpeg:dash:role:2011", value "main").
 */
data class MediaTrackRole(val schemeIdUri: String, val value: String?)

/**
 * Labelers replace the labels of tracks and qualities; one returning null keeps the original label.
 */
class LabelingConfig {
    /**
     * All four labelers start null.
     */
    var audioLabeler: AudioLabeler? = null
    var subtitleLabeler: SubtitleLabeler? = null
    var videoQualityLabeler: VideoQualityLabeler? = null
    var audioQualityLabeler: AudioQualityLabeler? = null
}

/**
 * As a fun interface it can be given as a lambda that returns null or a label.
 */
fun interface AudioLabeler {
    fun getAudioLabel(audioTrack: AudioTrack): String?
}

fun interface SubtitleLabeler {
    fun getSubtitleLabel(subtitleTrack: SubtitleTrack): String?
}

fun interface VideoQualityLabeler {
    fun getVideoQualityLabel(videoQuality: VideoQuality): String?
}

fun interface AudioQualityLabeler {
    fun getAudioQualityLabel(audioQuality: AudioQuality): String?
}
