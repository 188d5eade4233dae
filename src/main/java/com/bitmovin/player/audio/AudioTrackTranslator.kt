package com.bitmovin.player.audio

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * Interface that is used to map ExoPlayer audio tracks to Bitmovin audio tracks including audio qualities.
 */
internal interface AudioTrackTranslator {
    /**
     * Maps ExoPlayer audio tracks to Bitmovin audio tracks including audio qualities and returns it.
     */
    fun mapAudioTracks(
        trackGroupInfos: List<TracksInfo.TrackGroupInfo>,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        defaultTrackId: String?,
    ): Map<AudioTrack, List<AudioQuality>>
}
