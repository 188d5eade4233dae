/*
 * Watches an HLS source for Widevine init data and announces each newly seen PSSH box as a
 * DrmDataParsed event. Each time the store's window information becomes non-null, the HLS manifest
 * for this source is taken from the current timeline and scanned segment by segment.
 * schemeDataList remembers what has already been emitted, so repeated scans add nothing new.
 * dispose cancels the scope that runs the watch.
 */
package com.bitmovin.player.drm3

import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getHlsManifestForSource
import com.bitmovin.player.store.SelectionHost
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.source.hls.HlsManifest
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class HlsDrmHandler @Inject constructor(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerFacade,
) : DrmSourceHandler {
    /**
     * This list only grows for the life of the handler and is never cleared, so each scheme data
     * is emitted at most once.
     */
    private val schemeDataList = mutableListOf<DrmInitData.SchemeData>()
    private val scope = scopeProvider.createScope()

    init {
        store.selection.windowInformation
            .state()
            .filterNotNull()
            .onEach {
                // If the current timeline holds no HLS manifest for this source yet, the update is
                // skipped.
                exoPlayer.getCurrentTimeline().getHlsManifestForSource(sourceId)?.let { manifest ->
                    collectDrmData(manifest)
                }
            }.launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun collectDrmData(hlsManifest: HlsManifest) {
        // Segments without init data add empty lists. distinct removes duplicates within one scan,
        // and the filter removes entries that earlier scans already emitted.
        hlsManifest.mediaPlaylist.segments.map { segment ->
            segment.drmInitData.let { initData ->
                initData?.let { data ->
                    getSchemeDataForUuid(data, WidevineConfig.UUID)
                }.orEmpty()
            }
        }.flatten()
            .distinct()
            .filterNot { schemeDataList.contains(it) }
            .forEach { schemeData ->
                schemeDataList.add(schemeData)
                schemeData.data?.let {
                    eventEmitter.emit(SourceEvent.DrmDataParsed(DrmData(it, DrmData.Type.PsshBox)))
                }
            }
    }
}
