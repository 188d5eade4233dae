/*
 * Shared SLF4J logger for this package, named after OfflineDrmLicenseManager.
 */
package com.bitmovin.player.drm2

import org.slf4j.Logger
import org.slf4j.LoggerFactory

val logger: Logger = LoggerFactory.getLogger(OfflineDrmLicenseManager::class.java)
