package com.bitmovin.player.allocation

import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A specialized [DataSource.Factory] that allows creating [DataSource]
 * instances for specific network request types.
 *
 * This interface extends [DataSource.Factory] by providing a method
 * to create data sources based on the [HttpRequestType] being handled.
 */
internal interface NetworkDataSourceFactory : DataSource.Factory {

    /**
     * Creates a [DataSource] for the given [HttpRequestType].
     *
     * @param requestType The type of HTTP request.
     * @return A [DataSource] instance for the specified request type.
     */
    fun createTypedDataSource(requestType: HttpRequestType): DataSource
}
