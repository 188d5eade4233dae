/*
 * Declares one release hook that owners call when they are done.
 */
package com.bitmovin.player.source

internal interface Disposable {
    fun dispose()
}
