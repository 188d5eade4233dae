/*
 * Declares every event of a single source as a nested subclass of a sealed class, built like
 * PlayerEvent. Data classes compare by value, including the track and quality lists, which compare
 * element by element. Errors go through ErrorEvent with source codes, while warnings are a
 * separate type with no data field.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.Source

/**
 * Events of one source; the player also emits those of its active source. Times are in seconds.
 */
sealed class SourceEvent : Event() {
    /**
     * Load and Loaded both carry the source; Unloaded carries nothing and compares by identity.
     */
    data class Load(val source: Source) : SourceEvent()
    data class Loaded(val source: Source) : SourceEvent()
    class Unloaded : SourceEvent()

    /**
     * Same shape as PlayerEvent.Error, but code narrows to SourceErrorCode; Java gets a
     * constructor without data, which leaves it null.
     */
    data class Error @JvmOverloads constructor(
        override val code: SourceErrorCode,
        override val message: String,
        override val data: Any? = null,
    ) : SourceEvent(), ErrorEvent

    /**
     * Not an ErrorEvent: it carries a warning code and message but no data.
     */
    data class Warning(val code: SourceWarningCode, val message: String) : SourceEvent()
    /**
     * Carries both the old and the new duration in seconds.
     */
    data class DurationChanged(val from: Double, val to: Double) : SourceEvent()
    /**
     * No nested class here is named Metadata, so the imported type is used directly.
     */
    data class MetadataParsed(val metadata: Metadata, val type: String) : SourceEvent()
    /**
     * Carries the DrmData as parsed, with its bytes and type.
     */
    data class DrmDataParsed(val drmData: DrmData) : SourceEvent()

    /**
     * A download finished after [downloadTime] seconds; [lastRedirectLocation] is set when the data
     * came from another url than [url].
     */
    data class DownloadFinished(
        val downloadType: HttpRequestType,
        val url: String,
        val lastRedirectLocation: String?,
        val downloadTime: Double,
        val httpStatus: Int,
        val size: Long,
        val isSuccess: Boolean,
    ) : SourceEvent()

    /**
     * Unlike AudioTrackAdded, this one also carries a time in seconds.
     */
    data class AudioAdded(val audioTrack: AudioTrack, val time: Double) : SourceEvent()
    data class AudioRemoved(val audioTrack: AudioTrack, val time: Double) : SourceEvent()
    /**
     * Either track may be null; AudioTrackChanged has the same shape.
     */
    data class AudioChanged(val oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()
    data class AudioTrackAdded(val audioTrack: AudioTrack) : SourceEvent()
    data class AudioTrackRemoved(val audioTrack: AudioTrack) : SourceEvent()
    data class AudioTrackChanged(val oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()
    /**
     * Both lists are compared element by element in equals, so a change in order makes two events
     * unequal.
     */
    data class AudioTracksChanged(val oldAudioTracks: List<AudioTrack>, val newAudioTracks: List<AudioTrack>) :
        SourceEvent()

    data class AudioQualityAdded(val audioQuality: AudioQuality) : SourceEvent()
    data class AudioQualityRemoved(val audioQuality: AudioQuality) : SourceEvent()
    data class AudioQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) :
        SourceEvent()
    data class AudioQualitiesChanged(val oldAudioQualities: List<AudioQuality>, val newAudioQualities: List<AudioQuality>) :
        SourceEvent()
    /**
     * Separate from AudioQualityChanged; both carry a nullable old and new AudioQuality.
     */
    data class AudioDownloadQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) :
        SourceEvent()

    data class VideoQualityAdded(val videoQuality: VideoQuality) : SourceEvent()
    data class VideoQualityRemoved(val videoQuality: VideoQuality) : SourceEvent()
    data class VideoQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) :
        SourceEvent()
    /**
     * List equality here compares VideoQuality objects by all their fields.
     */
    data class VideoQualitiesChanged(val oldVideoQualities: List<VideoQuality>, val newVideoQualities: List<VideoQuality>) :
        SourceEvent()
    data class VideoDownloadQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) :
        SourceEvent()

    /**
     * SubtitleAdded and SubtitleTrackAdded carry the same single track with no time.
     */
    data class SubtitleAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) :
        SourceEvent()
    data class SubtitleTrackAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleTrackRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleTrackChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) :
        SourceEvent()
    /**
     * Carries the whole old and new track lists rather than a difference.
     */
    data class SubtitleTracksChanged(
        val oldSubtitleTracks: List<SubtitleTrack>,
        val newSubtitleTracks: List<SubtitleTrack>,
    ) : SourceEvent()
}
