package com.bitmovin.player.thumbnails

/**
 * A required attribute of an HLS image tag is absent. An [IllegalStateException], so tag parsing
 * turns it into a warning.
 */
internal class MissingAttributeException(attributeName: String) :
    IllegalStateException("Missing required attribute $attributeName")
