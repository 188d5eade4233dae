/*
 * Builds player audio tracks from an ExoPlayer track group and reports tracks that were filtered
 * out as source warnings. createAudioTrack hands off to buildAudioTrack, which takes the language,
 * a default label and the roles from the group's formats. An optional labeler from the source
 * config may then replace that label, using a private copy helper.
 */
package com.bitmovin.player.audio

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.source2.toFormatList
import com.bitmovin.player.track.getRoles
import com.google.android.exoplayer2.source.TrackGroup

internal object AudioTrackFactory {
    /**
     * The track is only used for its language, which is put into the warning message.
     */
    fun reportFilteredAudioTrack(sourceEventSink: SourceEventSink, audioTrack: AudioTrack) {
        emitFilteredTrackWarning(sourceEventSink, audioTrack)
    }

    fun createAudioTrack(
        trackGroup: TrackGroup,
        sourceConfig: SourceConfig,
        id: String,
        isDefault: Boolean,
    ): AudioTrack {
        val audioTrack = buildAudioTrack(
            trackGroup = trackGroup,
            sourceConfig = sourceConfig,
            id = id,
            isDefault = isDefault,
        )
        return audioTrack
    }

    private fun buildAudioTrack(
        trackGroup: TrackGroup,
        sourceConfig: SourceConfig,
        id: String,
        isDefault: Boolean,
    ): AudioTrack {
        val formats = trackGroup.toFormatList()
        // Uses the first non-null language across the formats, and "unknown" when no format has
        // one.
        val language = formats.firstNotNullOfOrNull {
            it.language
        } ?: "unknown"
        // For HLS, the default label is the first format id found, or empty if there is none.
        // Other source types reuse the language, so a DASH group in "en" gets the label "en".
        val trackId = if (sourceConfig.type == SourceType.Hls) {
            formats.firstNotNullOfOrNull {
                it.id
            } ?: ""
        } else {
            language
        }
        // Roles are taken from the first format that carries an id
        val roles = formats.firstOrNull {
            it.id != null
        }?.getRoles().orEmpty()
        val audioTrack = AudioTrack(
            url = "",
            id = id,
            label = trackId,
            language = language,
            isDefault = isDefault,
            roles = roles,
        )
        // The labeler sees the track with its default label, and a null result keeps that default.
        val label = sourceConfig.labelingConfig.audioLabeler?.getAudioLabel(
            audioTrack,
        )
        return audioTrack.copy(
            label = label ?: audioTrack.label,
        )
    }

    /**
     * Rebuilds an AudioTrack with only the named fields replaced; every other field keeps the
     * receiver's value.
     */
    private fun AudioTrack.copy(
        url: String? = this.url,
        label: String? = this.label,
        id: String = this.id,
        isDefault: Boolean = this.isDefault,
        roles: List<MediaTrackRole> = this.roles,
        language: String? = this.language,
    ): AudioTrack = AudioTrack(
        url = url,
        label = label,
        id = id,
        isDefault = isDefault,
        language = language,
        roles = roles,
    )

    /**
     * Uses the MediaFiltered warning code.
     */
    private fun emitFilteredTrackWarning(sourceEventSink: SourceEventSink, audioTrack: AudioTrack) {
        sourceEventSink.emitWarningEvent(
            SourceEvent.Warning(
                SourceWarningCode.MediaFiltered,
                "An audio track for language ${audioTrack.language} was filtered out of the source",
            ),
        )
    }
}
