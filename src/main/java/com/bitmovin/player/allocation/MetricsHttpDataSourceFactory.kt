package com.bitmovin.player.allocation

import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * A [TypedHttpDataSourceFactory] that wraps the default HTTP data source factory to support metrics tracking
 * for HTTP requests.
 *
 * This factory decorates any base HTTP data source factory with metrics tracking by wrapping created data sources
 * in a [TrackingHttpDataSource].
 *
 * @property dataSourceType The default request type for this factory.
 * @property baseDataSourceFactory The underlying HTTP data source factory to delegate to.
 * @property metricCallback The listener that will receive metrics about HTTP requests and responses.
 */
internal class MetricsHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val metricCallback: TrackingHttpDataSource.RequestListener?,
) : HttpDataSource.Factory, TypedHttpDataSourceFactory {
    override fun createTypedHttpDataSource(requestType: HttpRequestType): HttpDataSource {
        // A typed base factory receives the request type; an untyped one creates a plain source,
        // and the type then only reaches the TrackingHttpDataSource wrapper.
        val baseDataSource = if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
            baseDataSourceFactory.createTypedHttpDataSource(requestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }

        return TrackingHttpDataSource(requestType, baseDataSource, metricCallback)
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
