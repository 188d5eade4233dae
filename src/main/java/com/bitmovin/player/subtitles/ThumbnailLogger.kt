/*
 * Holds a shared SLF4J logger, named after ThumbnailTrackLoader, for thumbnail warnings.
 */
package com.bitmovin.player.subtitles

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ThumbnailLogger {
    val log: Logger = LoggerFactory.getLogger(ThumbnailTrackLoader::class.java)
}
