/*
 * Recognises the reserved quality id "auto", ignoring letter case.
 */
package com.bitmovin.player.track2

internal object AutoQualityUtils {
    fun isAutoQuality(qualityId: String): Boolean = qualityId.hasAutoQualityId()

    private fun String.hasAutoQualityId(): Boolean = equals("auto", ignoreCase = true)
}
