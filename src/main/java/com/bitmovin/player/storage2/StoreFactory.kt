@file:JvmName("StoreFactory")

package com.bitmovin.player.storage2

import java.io.File

/**
 * Wraps a file in a FileStore; the file is handed over unchanged.
 */
internal fun createStore(file: File): FileStore = FileStore(file)
