/*
 * Supplies ExoPlayer's DASH pipeline with chunk sources whose data source can be typed by track.
 * The factory receives each per-track request, builds a DataSource for it, attaches the transfer
 * listener if one is given, and passes everything to a DefaultDashChunkSource subclass. In the
 * shown code, that subclass adds no behaviour of its own. The chunk extractor factory and the
 * segments-per-load count are fixed when the factory is constructed and reused for every source it
 * creates.
 */
package com.bitmovin.player.dash

import com.bitmovin.player.allocation.NetworkDataSourceFactory
import com.bitmovin.player.source2.toHttpRequestType
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor
import com.google.android.exoplayer2.source.chunk.ChunkExtractor
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.google.android.exoplayer2.source.dash.DashChunkSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoaderErrorThrower
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Forwards every constructor argument unchanged and in the same order to DefaultDashChunkSource;
 * the class body holds only the factory.
 */
internal class BitmovinDashChunkSource
constructor(
    chunkExtractorFactory: ChunkExtractor.Factory,
    manifestLoaderErrorThrower: LoaderErrorThrower,
    manifest: DashManifest,
    baseUrlExclusionList: BaseUrlExclusionList,
    periodIndex: Int,
    adaptationSetIndices: IntArray,
    trackSelection: ExoTrackSelection,
    trackType: Int,
    dataSource: DataSource,
    elapsedRealtimeOffsetMs: Long,
    maxSegmentsPerLoad: Int,
    enableEventMessageTrack: Boolean,
    closedCaptionFormats: List<Format?>,
    playerTrackEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
    playerId: PlayerId,
) :
    DefaultDashChunkSource(
        chunkExtractorFactory,
        manifestLoaderErrorThrower,
        manifest,
        baseUrlExclusionList,
        periodIndex,
        adaptationSetIndices,
        trackSelection,
        trackType,
        dataSource,
        elapsedRealtimeOffsetMs,
        maxSegmentsPerLoad,
        enableEventMessageTrack,
        closedCaptionFormats,
        playerTrackEmsgHandler,
        playerId,
    ) {
    // By default each load covers one segment and uses the bundled extractor. The same
    // dataSourceFactory serves every track, but each call takes a fresh DataSource from it, so
    // sources never share one.
    class DashChunkSourceFactory(
        private val dataSourceFactory: DataSource.Factory,
        private val chunkExtractorFactory: ChunkExtractor.Factory = BundledChunkExtractor.FACTORY,
        private val maxSegmentsPerLoad: Int = 1,
    ) : DashChunkSource.Factory {
        override fun createDashChunkSource(
            manifestLoaderErrorThrower: LoaderErrorThrower,
            manifest: DashManifest,
            baseUrlExclusionList: BaseUrlExclusionList,
            periodIndex: Int,
            adaptationSetIndices: IntArray,
            trackSelection: ExoTrackSelection,
            trackType: Int,
            elapsedRealtimeOffsetMs: Long,
            enableEventMessageTrack: Boolean,
            closedCaptionFormats: List<Format?>,
            playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
            transferListener: TransferListener?,
            playerId: PlayerId,
        ): DashChunkSource {
            // A NetworkDataSourceFactory receives the track type converted to an HTTP request
            // type, so each track gets a typed data source. Any other factory yields a plain,
            // untyped data source.
            val dataSource =
                dataSourceFactory.let {
                    when (it) {
                        is NetworkDataSourceFactory ->
                            it.createTypedDataSource(trackType.toHttpRequestType())
                        else -> it.createDataSource()
                    }
                }

            // The listener is added before the data source is handed to the chunk source, so
            // transfers are reported from the first load on. When the listener is null, none is
            // added.
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener)
            }

            // maxSegmentsPerLoad and chunkExtractorFactory come from the factory, not from this
            // call, and playerEmsgHandler fills the playerTrackEmsgHandler slot.
            return BitmovinDashChunkSource(
                chunkExtractorFactory,
                manifestLoaderErrorThrower,
                manifest,
                baseUrlExclusionList,
                periodIndex,
                adaptationSetIndices,
                trackSelection,
                trackType,
                dataSource,
                elapsedRealtimeOffsetMs,
                maxSegmentsPerLoad,
                enableEventMessageTrack,
                closedCaptionFormats,
                playerEmsgHandler,
                playerId,
            )
        }
    }
}
