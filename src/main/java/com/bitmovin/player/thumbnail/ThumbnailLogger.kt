/*
 * Holds one shared SLF4J logger, named after SourceThumbnailProvider, for thumbnail code.
 */
package com.bitmovin.player.thumbnail

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object ThumbnailLogger {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(SourceThumbnailProvider::class.java)
}
