/*
 * Builds the chunk source for one Smooth Streaming stream element and decides how its data source
 * is made. Network-aware factories get a data source typed by the element's request type, and any
 * other factory gives a plain one. The optional transfer listener is attached before the data
 * source goes to the library chunk source.
 */
package com.bitmovin.player.smoothstreaming

import com.bitmovin.player.allocation.NetworkDataSourceFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoaderErrorThrower
import com.google.android.exoplayer2.upstream.TransferListener

internal class SmoothStreamingChunkSourceFactory(
    private val dataSourceFactory: DataSource.Factory
) : SsChunkSource.Factory {

    override fun createChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: SsManifest,
        streamElementIndex: Int,
        trackSelection: ExoTrackSelection,
        transferListener: TransferListener?
    ): SsChunkSource {
        // Network-aware factories get the request type of the stream element
        val dataSource = if (dataSourceFactory is NetworkDataSourceFactory) {
            // The index selects the element in manifest.streamElements, and that element's track
            // type maps to the request type.
            val requestType = manifest.getRequestType(streamElementIndex)
            dataSourceFactory.createTypedDataSource(requestType)
        } else {
            dataSourceFactory.createDataSource()
        }

        // The listener is attached here because the chunk source receives only the finished data
        // source.
        transferListener?.let { dataSource.addTransferListener(it) }
        return DefaultSsChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            streamElementIndex,
            trackSelection,
            dataSource
        )
    }
}
