/*
 * Reacts to new track groups for a period by running the track selector once and publishing the
 * resulting video qualities, audio tracks and subtitle tracks to the source store. Each dispatch
 * is tagged with sourceId and, where the action takes one, the period id. The three notify steps
 * share one selection result. Video qualities come from the first video selection's group, and
 * audio and subtitle tracks come from the result's track group infos.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.audio.AudioTrackTranslator
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.quality.VideoQualityProvider
import com.bitmovin.player.source2.CombinedPeriodId
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.subtitle2.SubtitleTrackTranslator
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectorResult

import javax.inject.Inject

internal class TracksChangeHandler @Inject constructor(
    private val sourceId: String,
    private val sourceStore: SelectionHost,
    private val videoQualityTranslator: VideoQualityProvider,
    private val subtitleTrackTranslator: SubtitleTrackTranslator,
    private val audioTrackTranslator: AudioTrackTranslator,
    private val trackSelector: TrackSelector,
    private val exoPlayer: PlayerFacade,
) : TrackGroupListener {
    override fun onTrackGroupsChanged(
        periodId: CombinedPeriodId,
        trackGroupArray: TrackGroupArray,
        timeline: Timeline,
    ) {
        // Selection uses the player's current renderer capabilities and a MediaPeriodId built from
        // the playlist part of the combined id.
        val trackSelectorResult = trackSelector.selectTracks(
            exoPlayer.getRendererCapabilities(),
            trackGroupArray,
            MediaSource.MediaPeriodId(periodId.playlist.value),
            timeline,
            true,
        )

        notifyVideoQualities(periodId, trackSelectorResult)
        notifyAudioTracks(periodId, trackSelectorResult)

        notifySubtitleTracks(periodId, trackSelectorResult.tracksInfo.trackGroupInfos)
    }

    private fun notifyVideoQualities(periodId: CombinedPeriodId, trackSelectorResult: TrackSelectorResult) {
        val videoSelection = trackSelectorResult.selections
            .filterNotNull()
            .firstOrNull { VideoSelectionUtils.isVideoSelection(it) }

        val videoTrackGroup = videoSelection?.trackGroup
        // When no non-null selection is video, no UpdateAvailableVideoQualities action is sent for
        // this period.
        if (videoTrackGroup != null) {
            // The cast assumes the selector returned MappingTrackSelector.MappedTrackInfo; any
            // other info type throws ClassCastException here.
            val videoQualities = videoQualityTranslator.getVideoQualities(
                trackGroup = videoTrackGroup,
                mappedTrackInfo = trackSelectorResult.info as MappingTrackSelector.MappedTrackInfo,
            )

            sourceStore.dispatch(
                SourceAction.UpdateAvailableVideoQualities(sourceId, periodId, videoQualities),
            )
        }
    }

    private fun notifyAudioTracks(periodId: CombinedPeriodId, trackSelectorResult: TrackSelectorResult) {
        // The default track is read from the audio already stored for this period, before the new
        // list is dispatched, and its id goes to the translator; with nothing stored yet the id is
        // null.
        val selectedAudios = sourceStore.selection.availableAudioByTrack.value[periodId]
        val defaultAudio = selectedAudios?.keys?.firstOrNull { it.isDefault }

        val exoTrackGroupInfos = trackSelectorResult.tracksInfo.trackGroupInfos
        val audioTracks = audioTrackTranslator.mapAudioTracks(
            exoTrackGroupInfos,
            trackSelectorResult.info as MappingTrackSelector.MappedTrackInfo,
            defaultAudio?.id,
        )
        sourceStore.dispatch(SourceAction.UpdateAvailableAudio(sourceId, periodId, audioTracks))
    }

    private fun notifySubtitleTracks(
        periodId: CombinedPeriodId,
        trackGroupInfos: List<TracksInfo.TrackGroupInfo>,
    ) {
        val subtitleTracks = subtitleTrackTranslator.translate(trackGroupInfos)
        val sideLoadedSubtitleTracks = subtitleTracks.sideLoadedSubtitleTracks
        val manifestSubtitleTracks = subtitleTracks.manifestSubtitleTracks

        // Side-loaded subtitles are set for the whole source without a period id, while manifest
        // subtitles are updated per period.
        sourceStore.dispatch(SourceAction.SetSideLoadedSubtitleTracks(sourceId, sideLoadedSubtitleTracks))
        sourceStore.dispatch(SourceAction.UpdateManifestSubtitleTracks(sourceId, periodId, manifestSubtitleTracks))
    }
}
