package com.bitmovin.player.subtitle2

import com.google.android.exoplayer2.TracksInfo

/**
 * Implementations split the result into side-loaded tracks and tracks found in manifests.
 */
internal interface SubtitleTrackTranslator {
    /**
     * Creates a [TranslatedSubtitleTracks] object by translating [trackGroupInfos] to subtitle tracks.
     */
    fun translate(trackGroupInfos: List<TracksInfo.TrackGroupInfo>): TranslatedSubtitleTracks
}
