/*
 * Builds per-source DefaultTrackSelector parameters from the active selection stored for that
 * source. resolveParameters reads the source's ActiveSelection state and its source object, then
 * adds audio, video and subtitle choices to a copy of the base overrides. All three track types
 * write into one shared overrides builder, which is attached to the parameters builder only after
 * every type has been handled.
 */
package com.bitmovin.player.trackselection

import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.VolumeStateStore
import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

import javax.inject.Inject

internal class TrackOverrideSelector @Inject constructor(
    private val store: VolumeStateStore,
    private val sourceProvider: SourceProvider,
) : TrackParametersProvider {

    override fun resolveParameters(
        baseParameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters {
        // Without stored selection state or a known source, the base parameters pass through
        // unchanged.
        val sourceState = store.findState(ActiveSelection::class, sourceId) ?: return baseParameters
        val source = sourceProvider.findSourceById(sourceId) ?: return baseParameters

        val trackSelectionOverridesBuilder = baseParameters.trackSelectionOverrides.buildUpon()
        // Null unless this media period is the current one; serves as the fallback when the
        // preferred track's group cannot be matched.
        val selectedAudio = resolveAudioTrack(mediaPeriodId, sourceState)
        setAudioOverrides(
            trackSelectionOverridesBuilder,
            mappedTrackInfo,
            source.audioTrackIdStorage,
            sourceState.preferredAudioTrack.value,
            sourceState.preferredAudioQuality.value,
            selectedAudio,
        )
        setVideoOverrides(trackSelectionOverridesBuilder, mappedTrackInfo, sourceState.selectedVideoQuality.value)
        val parametersBuilder = baseParameters.buildUpon()
        setSubtitleOverrides(
            parametersBuilder,
            trackSelectionOverridesBuilder,
            mappedTrackInfo,
            sourceState.selectedSubtitleTrack.value,
        )
        parametersBuilder.setTrackSelectionOverrides(trackSelectionOverridesBuilder.build())
        return parametersBuilder.build()
    }
}
