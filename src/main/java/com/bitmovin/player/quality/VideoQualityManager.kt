/*
 * Tracks the locally selected video quality and emits VideoQualityChanged events, reporting
 * REMOTE_SELECTED_VIDEO_QUALITY while a remote device is connected. The init block launches two
 * coroutines on a scope from scopeProvider: one collects the connection state and one collects the
 * selected video quality from the store. Both collectors read and change the manager's
 * currentQuality and connected fields and send events through emitQualityChanged. dispose cancels
 * the scope, which ends both collections.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.SelectionHost as SourceStateHolder
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class VideoQualityManager @Inject constructor(
    private val sourceStore: SourceStateHolder,
    private val eventEmitter: SourceEventEmitter,
    private val trackSelector: TrackSelector,
    scopeProvider: ScopeProvider
) : Disposable {

    private val scope = scopeProvider.createScope()
    /**
     * Starts as AUTO, so a first selection of AUTO from the store is dropped by the equality check
     * in onQualitySelected and triggers no track invalidation.
     */
    private var currentQuality: VideoQuality = AutoVideoQuality.AUTO
    /**
     * True from a Connected state until the next Disconnected state or local quality selection,
     * whichever comes first.
     */
    private var connected: Boolean = false

    init {
        scope.launch {
            sourceStore.getVolumeStore().connectionState.state()
                .collect(ConnectionStateCollector(this@VideoQualityManager))
        }

        scope.launch {
            sourceStore.selection.selectedVideoQuality.state()
                .collect(SelectedQualityCollector(this@VideoQualityManager))
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Equal qualities emit nothing: because REMOTE_SELECTED_VIDEO_QUALITY is AUTO, connecting
     * while currentQuality is AUTO produces no event.
     */
    private fun emitQualityChanged(oldQuality: VideoQuality, newQuality: VideoQuality) {
        if (newQuality == oldQuality) {
            return
        }

        eventEmitter.emit(SourceEvent.VideoQualityChanged(oldQuality, newQuality))
    }

    private class ConnectionStateCollector(
        private val videoQualityManager: VideoQualityManager
    ) : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) {
            when (value) {
                // The event reports a change from the local quality to the remote quality;
                // currentQuality itself is kept so it can be restored on disconnect.
                ConnectionState.Connected -> {
                    videoQualityManager.let {
                        it.connected = true
                        it.emitQualityChanged(it.currentQuality, REMOTE_SELECTED_VIDEO_QUALITY)
                    }
                }
                ConnectionState.Disconnected -> {
                    videoQualityManager.let {
                        // A Disconnected state without a prior Connected state, or after a local
                        // selection cleared the flag, emits no event.
                        if (it.connected) {
                            it.connected = false
                            it.emitQualityChanged(REMOTE_SELECTED_VIDEO_QUALITY, it.currentQuality)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private class SelectedQualityCollector(
        private val videoQualityManager: VideoQualityManager
    ) : FlowCollector<VideoQuality> {
        override suspend fun emit(value: VideoQuality) {
            onQualitySelected(value)
        }

        private suspend fun onQualitySelected(quality: VideoQuality) {
            // Repeated selections of the current quality return here, before the tracks are
            // invalidated.
            if (quality == videoQualityManager.currentQuality) {
                return
            }

            videoQualityManager.let {
                it.trackSelector.invalidateTracks()
                // A local selection made while connected ends remote mode. The event starts from
                // the remote quality rather than currentQuality, and clearing the flag means a
                // later Disconnected emits no second event.
                val oldQuality =
                    when (it.connected) {
                        true -> {
                            it.connected = false
                            REMOTE_SELECTED_VIDEO_QUALITY
                        }
                        false -> it.currentQuality
                    }
                it.emitQualityChanged(oldQuality, quality)
                it.currentQuality = quality
            }
        }
    }
}
