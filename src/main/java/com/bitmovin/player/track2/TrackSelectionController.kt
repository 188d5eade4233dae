/*
 * Turns id-based selection requests for one source into store actions. Each setter looks the id up
 * in the lists the SelectionHost currently holds and dispatches an action tagged with this
 * controller's sourceId; an id that matches nothing makes the call return without dispatching.
 * While the volume store's connection state is connected or disconnecting, audio track and
 * subtitle choices go to the remote track lists and remote actions; otherwise they use the local
 * available lists.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.audio2.AudioQualitySource
import com.bitmovin.player.state.isConnectedOrDisconnecting
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.store.activeAvailableAudioQualities
import com.bitmovin.player.store.activeAvailableAudioTracks
import com.bitmovin.player.store.activeAvailableSubtitleTracks
import com.bitmovin.player.store.activeAvailableVideoQualities

import javax.inject.Inject

internal class TrackSelectionController @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
) : TrackSelectionController2 {
    override fun setAudioQuality(qualityId: String) {
        // An id recognized by AutoQualityUtils maps to AUTO without a lookup; any other id must
        // match an active available quality, and the elvis return also covers a null list.
        val quality = if (AutoQualityUtils.isAutoQuality(qualityId)) {
            AudioQualitySource.AUTO
        } else {
            store.selection.activeAvailableAudioQualities()?.firstOrNull { it.id == qualityId }
        } ?: return

        store.dispatch(SourceAction.SetPreferredAudioQuality(sourceId, quality))
    }

    override fun setAudioTrack(trackId: String) {
        if (store.getVolumeStore().connectionState.value.isConnectedOrDisconnecting()) {
            val track = store.selection.remoteAudioTracks.value.firstOrNull { it.id == trackId } ?: return
            store.dispatch(SourceAction.SetRemoteSelectedAudioTrack(sourceId, track))
        } else {
            val track = store.selection.activeAvailableAudioTracks()?.firstOrNull { it.id == trackId } ?: return
            store.dispatch(SourceAction.SetPreferredAudioTrack(sourceId, track))
        }
    }

    override fun setSubtitleTrack(trackId: String?) {
        if (store.getVolumeStore().connectionState.value.isConnectedOrDisconnecting()) {
            val track = store.selection.remoteSubtitleTracks.value.firstOrNull { it.id == trackId }
            // A null trackId means no subtitle and is still dispatched as null; only a non-null id
            // with no match is dropped.
            if (trackId != null && track == null) return

            store.dispatch(SourceAction.SetRemoteSelectedSubtitleTrack(sourceId, track))
        } else {
            val track = store.selection.activeAvailableSubtitleTracks().firstOrNull { it.id == trackId }
            if (trackId != null && track == null) return

            store.dispatch(SourceAction.SetSelectedSubtitleTrack(sourceId, track))
        }
    }

    override fun setVideoQuality(qualityId: String) {
        val quality = if (AutoQualityUtils.isAutoQuality(qualityId)) {
            AutoVideoQuality.AUTO
        } else {
            store.selection.activeAvailableVideoQualities()?.firstOrNull { it.id == qualityId }
        } ?: return

        store.dispatch(SourceAction.SetSelectedVideoQuality(sourceId, quality))
    }
}
