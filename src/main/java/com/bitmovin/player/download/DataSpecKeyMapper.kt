package com.bitmovin.player.download

import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.google.android.exoplayer2.upstream.DataSpec

object DataSpecKeyMapper {
    /**
     * Creates a mapper that resolves the key of a [DataSpec] (or its URI if it has no key)
     * through the given [callback].
     */
    fun createKeyMapper(callback: ResourceIdentifierCallback): (DataSpec) -> String {
        return {
            // When the spec has no explicit key, its URI string is the key, so equal URIs resolve to
            // the same identifier.
            val key = it.key ?: it.uri.toString()

            callback.resolveIdentifier(key)
        }
    }
}
