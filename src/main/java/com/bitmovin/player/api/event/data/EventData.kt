/*
 * Holds small value types that event payloads use; all are data classes compared by value.
 */
package com.bitmovin.player.api.event.data

import com.bitmovin.player.api.source.Source

/**
 * A seek end point: a source and a time in seconds within it.
 */
data class SeekPosition(val source: Source, val time: Double)

/**
 * The cast session's playback time (s) and receiver device name.
 */
data class CastPayload(val currentTime: Double, val deviceName: String?)

/**
 * What an impression reported: player version, page domain, licence key and platform.
 */
data class ImpressionData(val version: String, val domain: String, val key: String, val platform: String)

/**
 * Only wraps the analytics part, whose key may be null.
 */
data class LicenseData(val analytics: AnalyticsLicenseData)

/**
 * The analytics key the licence server returned, if any.
 */
data class AnalyticsLicenseData(val key: String?)
