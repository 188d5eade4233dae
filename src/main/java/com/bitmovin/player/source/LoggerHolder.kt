/*
 * Shares one SLF4J logger, named after LocalSourceLoader, across this package.
 */
package com.bitmovin.player.source

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object LoggerHolder {
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(LocalSourceLoader::class.java)
}
