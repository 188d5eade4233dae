/*
 * Declares a single seek operation that takes an offset and a flag controlling event emission.
 */
package com.bitmovin.player.source

internal interface AdPolicy {
    fun seek(offset: Double, emitEvent: Boolean)
}
