/*
 * Adapts a plain DataSource.Factory to HLS, turning the requested data type into an
 * HttpRequestType when the factory is a NetworkDataSourceFactory.
 */
package com.bitmovin.player.hls

import com.bitmovin.player.allocation.NetworkDataSourceFactory
import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

class NetworkRequestDataSourceFactory(
    private val dataSourceFactory: DataSource.Factory,
): HlsDataSourceFactory {
    override fun createDataSource(@C.DataType dataType: Int): DataSource {
        // Any other factory ignores the data type entirely.
        return when (dataSourceFactory) {
            is NetworkDataSourceFactory -> dataSourceFactory.createTypedDataSource(
                dataType.toHttpRequestType())
            else -> dataSourceFactory.createDataSource()
        }
    }
}

// 10001, 10002 and 10003 are the custom media data types for video, audio and subtitles.
private fun Int.toHttpRequestType(): HttpRequestType = when (this) {
    C.DATA_TYPE_UNKNOWN -> HttpRequestType.Unknown
    C.DATA_TYPE_DRM -> HttpRequestType.KeyHlsAes
    // Untagged media requests have no known track, so they map to Unknown, just like
    // DATA_TYPE_UNKNOWN and unlisted types.
    C.DATA_TYPE_MEDIA -> HttpRequestType.Unknown
    10001 -> HttpRequestType.MediaVideo
    10002 -> HttpRequestType.MediaAudio
    10003 -> HttpRequestType.MediaSubtitles
    else -> HttpRequestType.Unknown
}
