/*
 * Translates ExoPlayer Format flags into player-level facts about a track. These are its list of
 * DASH role entries, whether it is forced, whether it is trick-play, and whether its renderer
 * support level passes a MediaFilter. Each function only masks or compares integers, so every
 * result depends on the values of the ExoPlayer C constants it uses.
 */
@file:JvmName("FormatUtilsKt")

package com.bitmovin.player.track

import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.track2.TrackRole
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

/**
 * Tests each role bit on its own and appends one entry for every set bit, in the fixed order below
 * and all under the same scheme URI. For example, roleFlags holding the main and caption bits
 * gives [Main, Caption], and roleFlags of zero gives an empty list.
 */
internal fun Format.getRoles(): List<MediaTrackRole> {
    return buildList {
        if (roleFlags and C.ROLE_FLAG_MAIN != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Main.value))
        if (roleFlags and C.ROLE_FLAG_ALTERNATE != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Alternate.value))
        if (roleFlags and C.ROLE_FLAG_SUPPLEMENTARY != 0) add(
            MediaTrackRole(
                "urn:mpeg:dash:role:2011",
                TrackRole.Supplementary.value
            )
        )
        if (roleFlags and C.ROLE_FLAG_COMMENTARY != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Commentary.value))
        if (roleFlags and C.ROLE_FLAG_DUB != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Dub.value))
        if (roleFlags and C.ROLE_FLAG_EMERGENCY != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Emergency.value))
        if (roleFlags and C.ROLE_FLAG_CAPTION != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Caption.value))
        if (roleFlags and C.ROLE_FLAG_SUBTITLE != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Subtitle.value))
        if (roleFlags and C.ROLE_FLAG_SIGN != 0) add(MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Sign.value))
        if (roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0) add(
            MediaTrackRole("urn:mpeg:dash:role:2011", TrackRole.Description.value)
        )
        // 0x100000 marks a forced track in the role flags
        if (roleFlags and 0x100000 != 0) add(
            MediaTrackRole(
                "urn:mpeg:dash:role:2011",
                TrackRole.ForcedSubtitle.value
            )
        )
        if (roleFlags and C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY != 0) add(
            MediaTrackRole(
                "urn:mpeg:dash:role:2011",
                TrackRole.EnhancedAudioIntelligibility.value
            )
        )
    }.toList()
}

/**
 * A track counts as forced if either the role bit or the forced selection flag is set. Each mask
 * is a single bit, so comparing against the mask is the same as testing for non-zero.
 */
internal fun Format.isForced(): Boolean {
    return (roleFlags and 0x100000 == 0x100000) ||
        (selectionFlags and C.SELECTION_FLAG_FORCED == C.SELECTION_FLAG_FORCED)
}

/**
 * Reads roleFlags only, so selectionFlags have no effect on the result.
 */
internal fun Format.isTrickPlay(): Boolean {
    return (roleFlags and C.ROLE_FLAG_TRICK_PLAY == C.ROLE_FLAG_TRICK_PLAY)
}

internal fun MediaFilter.isSupported(formatSupport: Int): Boolean {
    // The when has no else branch, so any new MediaFilter value must be handled here before this
    // compiles.
    return when (this) {
        // Accepts every track, even one whose type is unsupported.
        MediaFilter.None -> true
        // ExoPlayer ranks support levels with FORMAT_HANDLED highest and
        // FORMAT_EXCEEDS_CAPABILITIES next. Loose therefore also admits tracks beyond the device's
        // capabilities, while Strict admits only handled ones. A track reported as exceeding
        // capabilities passes Loose but fails Strict.
        MediaFilter.Loose -> formatSupport >= C.FORMAT_EXCEEDS_CAPABILITIES
        MediaFilter.Strict -> formatSupport >= C.FORMAT_HANDLED
    }
}
