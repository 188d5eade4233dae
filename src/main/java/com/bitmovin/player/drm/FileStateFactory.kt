/*
 * Creates a DrmKeyStore for a given file by calling its constructor.
 */
package com.bitmovin.player.drm

import java.io.File

object FileStateFactory {
    fun fromFile(file: File): DrmKeyStore = DrmKeyStore(file)
}
