package com.bitmovin.player.track2

internal object AutoQualityUtils {
    /**
     * Case-insensitive, so "AUTO" and "Auto" both match.
     */
    fun String.isAutoQuality(): Boolean = hasAutoQualityId()

    private fun String.hasAutoQualityId(): Boolean = equals("auto", ignoreCase = true)
}
