/*
 * Converts Cast MediaTrack entries into player audio and subtitle tracks, copying URL, id and
 * language. The label falls back from name to language to the numeric id.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaTrack

internal fun MediaTrack.toAudioTrack(): AudioTrack =
    AudioTrack(
        url = contentId,
        label = name ?: language ?: id.toString(),
        id = id.toString(),
        language = language
    )

internal fun MediaTrack.toSubtitleTrack(): SubtitleTrack =
    SubtitleTrack(
        url = contentId,
        mimeType = contentType,
        label = name ?: language ?: id.toString(),
        id = id.toString(),
        language = language
    )
