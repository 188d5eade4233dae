/*
 * Turns an ExoPlayer track selection change into a store action that names the audio track and
 * audio quality now selected for one period. The first non-null audio selection is mapped to a
 * track id through the id storage. Its selected format id then picks the matching quality from
 * that track's list in the store.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.audio.AudioTrackIdStorage
import com.bitmovin.player.source2.CombinedPeriodId
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import javax.inject.Inject

internal class AudioSelectionDispatcher @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
    private val audioTrackIdStorage: AudioTrackIdStorage,
) : TrackSelectionListener {
    override fun onTrackSelectionsChanged(
        exoTrackSelections: Array<out ExoTrackSelection?>,
        periodId: CombinedPeriodId,
    ) {
        val exoTrackSelection = exoTrackSelections.firstOrNull { it != null && it.isAudioSelection() } ?: return
        // Nothing is dispatched when the store has no audio tracks for this period.
        val trackMap = store.selection.availableAudioByTrack.value[periodId] ?: return
        val audioTrackId = audioTrackIdStorage.getTrackId(exoTrackSelection.trackGroup)
        // If no track or quality matches, that value stays null and the action is still dispatched
        // with it.
        val audioTrack = trackMap.keys.firstOrNull { it.id == audioTrackId }
        val audioQuality = trackMap[audioTrack]?.firstOrNull { it.id == exoTrackSelection.selectedFormat.id }
        val qualityChanged = store.selection.preferredAudioQuality.value != audioQuality
        val action = SourceAction.UpdateSelectedAudio(sourceId, periodId, audioTrack, audioQuality, qualityChanged)
        store.dispatch(action)
    }
}
