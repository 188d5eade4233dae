/*
 * Parses an HLS attribute list into a map of names to values, trimming surrounding quotes from
 * each value.
 */
package com.bitmovin.player.di.singletons

import javax.inject.Inject

class RegexAttributeParser
@Inject
constructor() : HlsTag {
    override fun parseAttributes(attributesString: String) = hlsAttributeRegex
            .findAll(attributesString)
            .map { it.groupValues[1] to it.groupValues[2].trim('"') }
            .toMap()
}
