/*
 * Builds data sources that always pass through a SchemeRoutingDataSource around a base data
 * source. The request type reaches the base factory only when that factory implements
 * TypedHttpDataSourceFactory.
 */
package com.bitmovin.player.allocation

import android.content.Context
import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * A [NetworkDataSourceFactory] that wraps the data sources created by [baseDataSourceFactory] in a
 * [SchemeRoutingDataSource] using the application [Context].
 * The secondary constructor uses an [HttpSourceFactory] as the base data source factory.
 */
@Suppress("CyclomaticComplexMethod", "ComplexMethod")
internal class ContextDataSourceFactory internal constructor(
    context: Context,
    private val listener: TransferListener?,
    private val baseDataSourceFactory: DataSource.Factory
) : NetworkDataSourceFactory {
    /**
     * Only the application context is stored, so the factory keeps no reference to the caller's
     * context after construction.
     */
    private val appContext = context.applicationContext

    constructor(context: Context, userAgent: String?, listener: TransferListener?) :
        this(context, listener, HttpSourceFactory(userAgent, listener))

    override fun createDataSource(): SchemeRoutingDataSource {
        val dataSource = baseDataSourceFactory.createDataSource()
        // The same listener given to this factory is handed to each routing source.
        return SchemeRoutingDataSource(appContext, listener, dataSource)
    }

    override fun createTypedDataSource(requestType: HttpRequestType): DataSource {
        // Only a typed base factory can honour requestType. For any other factory the type is
        // ignored and a plain data source is created.
        val baseDataSource = if (baseDataSourceFactory is TypedHttpDataSourceFactory) {
            baseDataSourceFactory.createTypedHttpDataSource(requestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }

        return SchemeRoutingDataSource(appContext, listener, baseDataSource)
    }
}
