/*
 * Declares the read and control surface of one playlist source: its config, attachment and loading
 * state, the track and quality lists with their current selections, setters by id, thumbnails by
 * time, and typed event subscriptions. Instances come only from create, which hands the config to
 * createSource.
 */
package com.bitmovin.player.api.source

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.source.createSource
import kotlin.reflect.KClass

/**
 * A source as loaded into a player's playlist. Its tracks, qualities and times (seconds) are known
 * once it is attached to a player; before, the lists are empty and the duration is -1.
 */
interface Source {
    val config: SourceConfig
    val isActive: Boolean
    val isAttachedToPlayer: Boolean
    /**
     * Stays -1 until the source is attached, so a caller that divides by the duration or compares
     * against it must check for that value first.
     */
    val duration: Double
    val loadingState: LoadingState
    val seekableRange: TimeRange
    val selectedAudioTrack: AudioTrack?
    val availableAudioTracks: List<AudioTrack>
    val selectedSubtitleTrack: SubtitleTrack?
    val availableSubtitleTracks: List<SubtitleTrack>
    val selectedAudioQuality: AudioQuality?
    val availableAudioQualities: List<AudioQuality>
    val selectedVideoQuality: VideoQuality?
    val availableVideoQualities: List<VideoQuality>

    /**
     * The time is in seconds like the other times here; the result is nullable, so callers must
     * handle null.
     */
    fun getThumbnail(time: Double): Thumbnail?
    fun setAudioTrack(trackId: String)
    fun setSubtitleTrack(trackId: String?)
    fun removeSubtitleTrack(trackId: String)
    fun setAudioQuality(qualityId: String)
    fun setVideoQuality(qualityId: String)

    fun <E : SourceEvent> on(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : SourceEvent> next(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : SourceEvent> off(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : SourceEvent> off(action: (E) -> Unit)

    companion object {
        /** Creates a source that is not yet attached to a player. */
        @JvmStatic
        fun create(sourceConfig: SourceConfig): Source = createSource(sourceConfig)
    }
}
