package com.bitmovin.player.allocation

import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Factory for creating HTTP data sources based on request type.
 *
 * This interface extends [HttpDataSource.Factory] and adds the ability to specify
 * what type of HTTP request the data source will handle.
 */
internal interface TypedHttpDataSourceFactory : HttpDataSource.Factory {

    /**
     * Creates an HTTP data source for the given request type.
     *
     * @param requestType The type of HTTP request this data source will handle.
     * @return An [HttpDataSource] for the specified request type.
     */
    fun createTypedHttpDataSource(requestType: HttpRequestType): HttpDataSource
}
