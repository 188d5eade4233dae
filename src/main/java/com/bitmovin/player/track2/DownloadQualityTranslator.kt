/*
 * Follows ExoPlayer load events to track which audio and video quality is currently being
 * downloaded. On each downstream format change, the format id is looked up in the qualities that
 * PeriodQualities gives for the event's period. Only when the resolved quality id differs from the
 * stored one is the store updated and a download-quality-changed event emitted, carrying both the
 * old and the new quality. After dispose, every event is ignored.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import javax.inject.Inject

internal class DownloadQualityTranslator @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
) : Disposable, MediaSourceEventListener {

    /**
     * Set by dispose so that later load callbacks return at once.
     */
    private var disposed = false

    override fun dispose() {
        disposed = true
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData,
    ) {
        if (disposed) {
            return
        }
        val periodId = mediaPeriodId?.periodUid?.let { PeriodKey.create(it) }
        // Load data of any other track type is ignored.
        when (mediaLoadData.trackType) {
            C.TRACK_TYPE_AUDIO -> emitAudioDownloadQuality(periodId, mediaLoadData.trackFormat)
            C.TRACK_TYPE_VIDEO -> emitVideoDownloadQuality(periodId, mediaLoadData.trackFormat)
        }
    }

    private fun emitAudioDownloadQuality(periodId: PeriodKey?, downloadFormat: Format?) {
        val currentAudioDownloadQuality = store.selection.audioDownloadQuality.value
        val newAudioDownloadQuality = getAudioQualities(store.selection, periodId)
            ?.firstOrNull { it.id == downloadFormat?.id }

        // A format id with no matching quality resolves to null, so the change is reported with
        // null as the new quality. For example, if the stored id is "v1" and the new format "v9"
        // is not listed, the store gets null and the event carries (v1, null). If both are null,
        // nothing happens.
        if (currentAudioDownloadQuality?.id == newAudioDownloadQuality?.id) {
            return
        }

        store.dispatch(SourceAction.SetAudioDownloadQuality(sourceId, newAudioDownloadQuality))
        eventEmitter.emit(SourceEvent.AudioDownloadQualityChanged(currentAudioDownloadQuality, newAudioDownloadQuality))
    }

    private fun emitVideoDownloadQuality(periodId: PeriodKey?, downloadFormat: Format?) {
        val currentVideoDownloadQuality = store.selection.videoDownloadQuality.value
        val newVideoDownloadQuality = getVideoQualities(store.selection, periodId)
            ?.firstOrNull { it.id == downloadFormat?.id }

        if (currentVideoDownloadQuality?.id == newVideoDownloadQuality?.id) {
            return
        }

        store.dispatch(SourceAction.SetVideoDownloadQuality(sourceId, newVideoDownloadQuality))
        eventEmitter.emit(SourceEvent.VideoDownloadQualityChanged(currentVideoDownloadQuality, newVideoDownloadQuality))
    }
}
