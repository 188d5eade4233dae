/*
 * Holds one shared SLF4J logger, named after the CastPlayer class, for cast code.
 */
package com.bitmovin.player.cast

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object CastLogger {

    private val LOGGER = LoggerFactory.getLogger(CastPlayer::class.java)

    val logger: Logger
        get() = LOGGER

}
