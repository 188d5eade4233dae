/*
 * Single-method interface that produces a source's DataSourceFactoryHolder; ContentCache
 * implements it.
 */
package com.bitmovin.player.di

import com.bitmovin.player.source.InternalSource

internal fun interface EventPublisher {
    fun create(source: InternalSource): DataSourceFactoryHolder
}
