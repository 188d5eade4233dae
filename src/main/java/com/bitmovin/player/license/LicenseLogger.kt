/*
 * Shared SLF4J logger for licence code, registered under the LicenseManager class name.
 */
package com.bitmovin.player.license

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object LicenseLogger {
    val logger: Logger = LoggerFactory.getLogger(LicenseManager::class.java)
}
