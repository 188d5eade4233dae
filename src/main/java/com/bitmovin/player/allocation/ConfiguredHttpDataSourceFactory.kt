package com.bitmovin.player.allocation

import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * A [TypedHttpDataSourceFactory] that wraps a base HTTP data source factory and wraps every
 * created data source in a [DrmHttpDataSource] configured with the [NetworkConfig].
 *
 * If the base factory is a [TypedHttpDataSourceFactory], the request type is passed on to it.
 *
 * @property dataSourceType The default request type for this factory.
 * @property baseDataSourceFactory The underlying HTTP data source factory to delegate to.
 * @property networkConfig The network configuration passed to the created data sources.
 */
internal class ConfiguredHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val networkConfig: NetworkConfig?,
) : HttpDataSource.Factory, TypedHttpDataSourceFactory {
    override fun createTypedHttpDataSource(requestType: HttpRequestType): HttpDataSource {
        // A typed base factory receives the request type; an untyped one creates a plain source,
        // and the type then only reaches the DrmHttpDataSource wrapper.
        val baseDataSource = if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
            baseDataSourceFactory.createTypedHttpDataSource(requestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }

        return DrmHttpDataSource(requestType, baseDataSource, networkConfig)
    }

    override fun createDataSource(): HttpDataSource {
        // Untyped creation falls back to the request type given at construction.
        return createTypedHttpDataSource(dataSourceType)
    }

    /**
     * The base factory's return value is returned, not this wrapper.
     */
    override fun setDefaultRequestProperties(defaultRequestProperties: MutableMap<String, String>): HttpDataSource.Factory {
        return baseDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties)
    }
}
