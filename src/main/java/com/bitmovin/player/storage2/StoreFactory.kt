/*
 * Single place to build a FileStore around a given file, with a new instance on each call.
 */
package com.bitmovin.player.storage2

import java.io.File

internal object StoreFactory {
    fun createStore(file: File): FileStore = FileStore(file)
}
