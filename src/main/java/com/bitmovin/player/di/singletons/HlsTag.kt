package com.bitmovin.player.di.singletons

/**
 * Declares a single operation: turning an HLS attribute string into a name-to-value map.
 */
internal interface HlsTag {

    fun parseAttributes(attributesString: String): Map<String, String>
}
