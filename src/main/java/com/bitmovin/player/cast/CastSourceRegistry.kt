/*
 * Declares the two-way lookup between player sources and Cast queue item ids, along with
 * readiness, change notification and teardown.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.source.InternalSource

internal interface CastSourceRegistry {
    fun getSourceByCastItemId(castItemId: Int): InternalSource?
    fun getCastItemId(source: Source): Int?
    fun addOnSourcesChangedListener(listener: () -> Unit)
    fun isReady(): Boolean
    fun destroy()
}
