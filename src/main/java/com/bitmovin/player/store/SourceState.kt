/*
 * Keeps one source's observable values and changes them only in reduce, one field per action type.
 * Per-period values sit in maps keyed by CombinedPeriodId, which reduce rebuilds with the updated
 * entry so other periods' entries stay as they were; entries are removed only from the audio
 * selection map. The remaining fields hold a single value each and are replaced whole, except the
 * denylist, which only grows.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.audio2.AudioQualitySource
import com.bitmovin.player.audioselection.AudioSelection
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.source2.CombinedPeriodId
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.timeline.WindowInformation

/**
 * A second name for SourceState; both refer to the same class.
 */
internal typealias ActiveSelection = SourceState

/**
 * The state of one source, registered under the source's id. Lists and maps keyed by period hold
 * what each period of the source offers; the active period is [currentPeriodKey].
 */
internal class SourceState(id: String) : StateBase<SourceAction>(id) {
    val loadingState = StateFlowValue(LoadingState.Unloaded)
    val windowInformation = StateFlowValue<WindowInformation?>(null)
    /**
     * Null until the first SetActivePeriodId; that action takes a non-null key, so it cannot be
     * set back to null.
     */
    val currentPeriodKey = StateFlowValue<PeriodKey?>(null)
    /**
     * Each update puts one period's list, replacing that period's earlier list; reduce never
     * removes a period here, so the map keeps an entry for every period reported.
     */
    val videoQualitiesBySource = StateFlowValue(mapOf<CombinedPeriodId, List<VideoQuality>>())
    val availableAudioByTrack = StateFlowValue(mapOf<CombinedPeriodId, Map<AudioTrack, List<AudioQuality>>>())
    val audioSelectionBySource = StateFlowValue(mapOf<CombinedPeriodId, AudioSelection>())
    val subtitleTracksBySource = StateFlowValue(mapOf<CombinedPeriodId, List<SubtitleTrack>>())
    val externalSubtitleTracks = StateFlowValue(listOf<SubtitleTrack>())
    /**
     * Grows only: each DenylistSubtitleTrack appends with List.plus, duplicates included.
     */
    val removedSubtitleTracks = StateFlowValue(listOf<SubtitleTrack>())
    val selectedSubtitleTrack = StateFlowValue<SubtitleTrack?>(null)
    /**
     * Starts at AUTO rather than null, and its action takes a non-null quality, so a reader always
     * has a quality to compare against.
     */
    val selectedVideoQuality = StateFlowValue<VideoQuality>(AutoVideoQuality.AUTO)
    val preferredAudioTrack = StateFlowValue<AudioTrack?>(null)
    val preferredAudioQuality = StateFlowValue<AudioQuality>(AudioQualitySource.AUTO)
    val audioDownloadQuality = StateFlowValue<AudioQuality?>(null)
    val videoDownloadQuality = StateFlowValue<VideoQuality?>(null)
    /**
     * Both buffered ranges start at 0.0 to 0.0 until a range is reported.
     */
    val bufferedVideoRange = StateFlowValue(TimeRange(0.0, 0.0))
    val bufferedAudioRange = StateFlowValue(TimeRange(0.0, 0.0))
    val remoteAudioTracks = StateFlowValue(listOf<AudioTrack>())
    val remoteSubtitleTracks = StateFlowValue(listOf<SubtitleTrack>())
    val remoteSelectedAudioTrack = StateFlowValue<AudioTrack?>(null)
    val remoteSelectedSubtitleTrack = StateFlowValue<SubtitleTrack?>(null)

    override fun reduce(action: SourceAction) {
        // Map.plus with an existing key returns a new map with that key's value replaced, so each
        // update stores a new map instead of mutating the old one.
        when (action) {
            is SourceAction.SetLoadingState -> loadingState.update { action.loadingState }
            is SourceAction.SetWindowInformation -> windowInformation.update { action.windowInformation }
            is SourceAction.SetActivePeriodId -> currentPeriodKey.update { action.periodKey }
            is SourceAction.UpdateAvailableVideoQualities ->
                videoQualitiesBySource.update { it + (action.periodId to action.videoQualities) }
            is SourceAction.UpdateAvailableAudio ->
                availableAudioByTrack.update { it + (action.periodId to action.audioTracks) }
            is SourceAction.UpdateSelectedAudio -> audioSelectionBySource.update { selections ->
                val track = action.audioTrack ?: return@update selections - action.periodId
                // Reached only with a non-null track, since the line above returns the map minus
                // this period when the track is null. With {p1: A}, a null track for p1 gives {},
                // and track B for p2 gives {p1: A, p2: AudioSelection(B, quality, autoSelected)}.
                selections + (action.periodId to AudioSelection(track, action.audioQuality, action.isQualityAutoSelected))
            }
            is SourceAction.UpdateManifestSubtitleTracks ->
                subtitleTracksBySource.update { it + (action.periodId to action.subtitleTracks) }
            is SourceAction.SetSideLoadedSubtitleTracks -> externalSubtitleTracks.update { action.subtitleTracks }
            is SourceAction.DenylistSubtitleTrack -> removedSubtitleTracks.update { it + action.track }
            is SourceAction.SetSelectedSubtitleTrack -> selectedSubtitleTrack.update { action.track }
            is SourceAction.SetSelectedVideoQuality -> selectedVideoQuality.update { action.quality }
            is SourceAction.SetPreferredAudioTrack -> preferredAudioTrack.update { action.track }
            is SourceAction.SetPreferredAudioQuality -> preferredAudioQuality.update { action.quality }
            is SourceAction.SetAudioDownloadQuality -> audioDownloadQuality.update { action.quality }
            is SourceAction.SetVideoDownloadQuality -> videoDownloadQuality.update { action.quality }
            is SourceAction.SetBufferedVideoRange -> bufferedVideoRange.update { action.range }
            is SourceAction.SetBufferedAudioRange -> bufferedAudioRange.update { action.range }
            is SourceAction.SetRemoteAudioTracks -> remoteAudioTracks.update { action.audioTracks }
            is SourceAction.SetRemoteSubtitleTracks -> remoteSubtitleTracks.update { action.subtitleTracks }
            is SourceAction.SetRemoteSelectedAudioTrack -> remoteSelectedAudioTrack.update { action.track }
            is SourceAction.SetRemoteSelectedSubtitleTrack -> remoteSelectedSubtitleTrack.update { action.track }
        }
    }
}
