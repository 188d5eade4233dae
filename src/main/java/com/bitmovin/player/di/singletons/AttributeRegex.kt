/*
 * Holds one regex for HLS attribute lists, compiled lazily on first read and then shared by every
 * reader.
 */
package com.bitmovin.player.di.singletons

import kotlin.text.Regex

private val attributeRegex by lazy { Regex("""(?:^|,)((?:[A-Z\-0-9]*))=((?:"[^"]*"|[^,]*))""") }

val hlsAttributeRegex: Regex
    get() = attributeRegex
