/*
 * Wraps an HLS data source factory so that media requests use a fixed data type chosen per track,
 * while every other data type passes through.
 */
package com.bitmovin.player.hls

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Delegates to a data source factory which replaces C.DATA_TYPE_MEDIA with a remapped type.
 */
internal class MediaTypeRemappingDataSourceFactory(
    @C.DataType private val remappedDataType: Int,
    private val delegate: HlsDataSourceFactory,
) : HlsDataSourceFactory {
    override fun createDataSource(@C.DataType dataType: Int): DataSource {
        // For example, with remappedDataType 10002, MEDIA becomes 10002 but DRM stays DRM.
        val mappedDataType = if (dataType == C.DATA_TYPE_MEDIA) {
            remappedDataType
        } else {
            dataType
        }
        return delegate.createDataSource(mappedDataType)
    }
}
