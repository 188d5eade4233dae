/*
 * Builds Google Cast text MediaTrack objects from subtitle tracks. Each one carries the label, the
 * URL as content id, the language, the mapped roles, and a MIME type, which falls back to one
 * derived from the URL.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.track2.TrackRole
import com.google.android.gms.cast.MediaTrack

/**
 * Appends a ForcedSubtitle role when the track is forced and lacks one, so the role is never
 * duplicated. Each role value is then mapped to its Cast constant, and values with no counterpart
 * are dropped.
 */
private fun SubtitleTrack.getMediaTrackRoles() = roles

    .plus(
        // Conditionally add the forced subtitle role to the list of roles
        listOfNotNull(
            if (isForced && !roles.any { it.value == TrackRole.ForcedSubtitle.value }) {
                MediaTrackRole("", TrackRole.ForcedSubtitle.value)
            } else {
                null
            },
        ),
    )
    .mapNotNull {
        when (it.value) {
            TrackRole.Main.value -> MediaTrack.ROLE_MAIN
            TrackRole.Alternate.value -> MediaTrack.ROLE_ALTERNATE
            TrackRole.Supplementary.value -> MediaTrack.ROLE_SUPPLEMENTARY
            TrackRole.Commentary.value -> MediaTrack.ROLE_COMMENTARY
            TrackRole.Dub.value -> MediaTrack.ROLE_DUB
            TrackRole.Emergency.value -> MediaTrack.ROLE_EMERGENCY
            TrackRole.Caption.value -> MediaTrack.ROLE_CAPTION
            TrackRole.Subtitle.value -> MediaTrack.ROLE_SUBTITLE
            TrackRole.Sign.value -> MediaTrack.ROLE_SIGN
            TrackRole.Description.value -> MediaTrack.ROLE_DESCRIPTION
            TrackRole.ForcedSubtitle.value -> MediaTrack.ROLE_FORCED_SUBTITLE
            else -> null
        }
    }

internal fun SubtitleTrack.toMediaTrack(id: Long): MediaTrack = MediaTrack.Builder(id, MediaTrack.TYPE_TEXT).apply {
    setName(label)
    setSubtype(MediaTrack.SUBTYPE_SUBTITLES)

    // Setting the content id to be the subtitle track URL.
    setContentId(url)
    setLanguage(language)
    setRoles(getMediaTrackRoles())

    setContentType(mimeType ?: HandlerUtils.getMimeType(url))
}.build()

/**
 * Ids are list positions, so three subtitles get ids 0, 1 and 2; they are unique only within a
 * single call.
 */
internal fun List<SubtitleTrack>.toMediaTracks(): List<MediaTrack> = mapIndexed { idx, subtitle ->
    subtitle.toMediaTrack(idx.toLong())
}
