package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * Stores subtitle tracks translated from side loaded subtitles and subtitle track groups that have been
 * discovered during loading of manifests.
 *
 * @property sideLoadedSubtitleTracks contains the side loaded subtitle tracks.
 * @property manifestSubtitleTracks contains the subtitle tracks discovered during manifest loading.
 */
data class TranslatedSubtitleTracks(
    val sideLoadedSubtitleTracks: List<SubtitleTrack>,
    val manifestSubtitleTracks: List<SubtitleTrack>,
)
