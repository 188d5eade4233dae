/*
 * Holds one shared logger created under the AdPlayerRouter class name.
 */
package com.bitmovin.player.ads

import org.slf4j.LoggerFactory

internal object AdPlayerLogger {
    val logger = LoggerFactory.getLogger(AdPlayerRouter::class.java)
}
