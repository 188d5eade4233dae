package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.media.LabelResolver.resolveLabel
import com.bitmovin.player.source2.toFormatList
import com.bitmovin.player.track.getRoles
import com.bitmovin.player.track.isForced
import com.bitmovin.player.track2.FormatLabelProvider
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup

internal fun hasSubtitleTrack(config: SourceConfig, track: SubtitleTrack): Boolean {
    return containsTrackId(config, track)
}

internal fun createSubtitleTracks(
    group: TrackGroup,
    config: SourceConfig,
    callback: ForcedSubtitleCallback?,
    labelProvider: FormatLabelProvider
): List<SubtitleTrack> {
    return buildSubtitleTracks(group, config, callback, labelProvider)
}

private fun buildSubtitleTracks(
    group: TrackGroup,
    config: SourceConfig,
    callback: ForcedSubtitleCallback?,
    labelProvider: FormatLabelProvider
): List<SubtitleTrack> {
    return group.toFormatList()
        .filter { it.id != null }
        .map { format -> format.toSubtitleTrack(config, callback, labelProvider) }
}

private fun Format.toSubtitleTrack(
    sourceConfig: SourceConfig,
    forcedSubtitleCallback: ForcedSubtitleCallback?,
    subtitleTrackLabelProvider: FormatLabelProvider
): SubtitleTrack {
    return SubtitleTrack(
        "",
        sampleMimeType,
        subtitleTrackLabelProvider.getLabel(this),
        id!!,
        false,
        language,
        isForced(),
        getRoles()
    ).applyLabel(sourceConfig)
        .applyForced(forcedSubtitleCallback)
}

private fun SubtitleTrack.applyLabel(sourceConfig: SourceConfig): SubtitleTrack {
    // A new track is built only when the resolved label differs; otherwise the same instance is
    // returned unchanged.
    val newLabel = resolveLabel(sourceConfig, this)
    return if (newLabel != this.label) {
        copyTrack(
            oldTrack = this,
            newLabel = newLabel
        )
    } else {
        this
    }
}

private fun SubtitleTrack.applyForced(
    forcedSubtitleCallback: ForcedSubtitleCallback?
): SubtitleTrack {
    // Without a callback the forced flag from the format is kept; with one, the callback's answer
    // always replaces it, even when the format says forced.
    return forcedSubtitleCallback?.let {
        copyTrack(
            oldTrack = this,
            newForced = forcedSubtitleCallback.isForcedSubtitle(this)
        )
    } ?: this
}

/**
 * Creates a copy of a subtitle track with optional overrides for individual properties.
 * This function is used to create modified versions of subtitle tracks when properties need to
 * be updated based on configuration or callbacks (e.g., custom labels, forced state).
 *
 * All properties accept optional overrides; if not specified, the value from [oldTrack] is used.
 *
 * @param oldTrack The original subtitle track to copy from.
 * @param newUrl Optional new URL override. Defaults to the URL of [oldTrack].
 * @param newLabel Optional new label override. Defaults to the label of [oldTrack].
 * @param newId Optional new ID override. Defaults to the ID of [oldTrack].
 * @param newIsDefault Optional new default state override. Defaults to the default state of [oldTrack].
 * @param newRoles Optional new roles override. Defaults to the roles of [oldTrack].
 * @param newLanguage Optional new language override. Defaults to the language of [oldTrack].
 * @param newMimeType Optional new MIME type override. Defaults to the MIME type of [oldTrack].
 * @param newForced Optional new forced state override. Defaults to the forced state of [oldTrack].
 * @return A new [SubtitleTrack] instance with the specified properties.
 */
private fun copyTrack(
    oldTrack: SubtitleTrack,
    newUrl: String? = oldTrack.url,
    newLabel: String? = oldTrack.label,
    newId: String = oldTrack.id,
    newIsDefault: Boolean = oldTrack.isDefault,
    newRoles: List<MediaTrackRole> = oldTrack.roles,
    newLanguage: String? = oldTrack.language,
    newMimeType: String? = oldTrack.mimeType,
    newForced: Boolean = oldTrack.isForced
): SubtitleTrack {
    // Arguments are positional, so their order must match the SubtitleTrack constructor: URL, MIME
    // type, label, id, default, language, forced, roles.
    return SubtitleTrack(
        newUrl,
        newMimeType,
        newLabel,
        newId,
        newIsDefault,
        newLanguage,
        newForced,
        newRoles
    )
}

private fun containsTrackId(
    config: SourceConfig,
    track: SubtitleTrack,
): Boolean = config.subtitleTracks.any { it.id == track.id }
