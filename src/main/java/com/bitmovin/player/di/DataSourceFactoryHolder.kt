/*
 * Carries one source's manifest, data and optional variant factories; the fields are mutable so
 * caching can replace them.
 */
package com.bitmovin.player.di

import com.google.android.exoplayer2.upstream.DataSource

internal data class DataSourceFactoryHolder(
    var manifestDataSourceFactory: DataSource.Factory,
    var dataDataSourceFactory: DataSource.Factory,
    var variantDataSourceFactory: DataSource.Factory?
)
