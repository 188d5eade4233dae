/*
 * Declares a disposable component that loads a source, or null, for Cast.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.InternalSource

internal interface CastSourceSelector : Disposable {
    fun loadSource(source: InternalSource?)
}
