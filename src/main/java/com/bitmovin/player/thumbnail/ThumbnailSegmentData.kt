/*
 * Value holder pairing a start time and duration with a URL.
 */
package com.bitmovin.player.thumbnail

internal data class ThumbnailSegmentData(val startTime: Double, val duration: Double, val url: String)
