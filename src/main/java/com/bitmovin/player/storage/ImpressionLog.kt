/*
 * Holds shared helpers for impression reporting: a logger and a ConfigService extension that joins
 * the platform type with an optional integration language.
 */
package com.bitmovin.player.storage

import com.bitmovin.player.source.ConfigService
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val logger: Logger = LoggerFactory.getLogger(ImpressionReporter::class.java)

internal val ConfigService.platformTypeAndIntegrationLanguage: String
    get() {
        val platformType = platformType
        // A null language adds nothing, so the result is just the platform type; platform type "A"
        // with language "B" gives "A:B".
        val language = integrationLanguage.let { if (it == null) "" else ":$it" }
        return "$platformType$language"
    }
