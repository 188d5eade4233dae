package com.bitmovin.player.di

import android.net.Uri
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.media.HandlerUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RendererCapabilities

/**
 * Converts a [SubtitleTrack] into a [MediaItem.SubtitleConfiguration].
 */
internal fun toSubtitleConfiguration(track: SubtitleTrack): MediaItem.SubtitleConfiguration? {
    return buildSubtitleConfiguration(track)
}

private fun buildSubtitleConfiguration(track: SubtitleTrack): MediaItem.SubtitleConfiguration? {
    // An explicit MIME type wins over one derived from the URL. When neither exists, the track
    // gets no configuration and null is returned.
    val format = track.mimeType ?: HandlerUtils.getMimeType(track.url) ?: return null

    return MediaItem.SubtitleConfiguration.Builder(Uri.parse(track.url))
        .setMimeType(format)
        .setLanguage(track.language)
        .setLabel(track.label)
        .setSelectionFlags(if (track.isDefault) C.SELECTION_FLAG_DEFAULT else C.SELECTION_FLAG_AUTOSELECT)
        // 1048576 is the role flag used for forced subtitles
        .setRoleFlags(if (track.isForced) 1048576 else C.ROLE_FLAG_SUBTITLE)
        .build()
}

@Throws(ExoPlaybackException::class)
internal fun supportsTextFormat(playerFacade: PlayerFacade, format: Format): Boolean {
    return isTextFormatSupported(playerFacade, format)
}

/**
 * Scans indices from 0 up to the renderer count and returns the first whose renderer
 * type matches. Null means none matched.
 */
private fun findTrackIndex(playerFacade: PlayerFacade, trackType: Int): Int? {
    val count = playerFacade.getRendererCount()

    for (i in 0 until count) {
        if (playerFacade.getRendererType(i) == trackType) {
            return i
        }
    }
    return null
}

@Throws(ExoPlaybackException::class)
private fun isTextFormatSupported(playerFacade: PlayerFacade, format: Format): Boolean {
    // Without a text renderer no text format counts as supported.
    val trackIndex = findTrackIndex(playerFacade, C.TRACK_TYPE_TEXT)
    return if (trackIndex != null) {
        val capability = playerFacade.getRendererCapabilities()[trackIndex]
        val support: Int = RendererCapabilities.getFormatSupport(capability.supportsFormat(format))
        // The text renderer must at least be able to handle the format.
        support >= C.FORMAT_HANDLED
    } else {
        false
    }
}
