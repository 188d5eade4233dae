/*
 * Parses an HLS image stream info tag into an ImageStreamInfo and wraps it in an
 * ImageStreamResult. A wrong tag prefix, or any RuntimeException raised while reading the
 * attributes, becomes a Failure carrying a SourceEvent.Warning. HlsTag.parseAttributes splits the
 * tag value into attributes. The private helpers below strip quotes, split the resolution and
 * split the codec list.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.HlsTag
import com.bitmovin.player.di.singletons.Resolution

internal fun HlsTag.parseImageStreamInfo(imageMediaPlaylistTag: String): ImageStreamResult {
    // A tag with another prefix is reported as UnsupportedCodecOrFormat, while a malformed image
    // tag is reported as ThumbnailParsingFailed.
    if (!imageMediaPlaylistTag.startsWith("#EXT-X-IMAGE-STREAM-INF")) {
        return ImageStreamResult.Failure(
            SourceEvent.Warning(
                SourceWarningCode.UnsupportedCodecOrFormat,
                "Not an image stream info tag.",
            ),
        )
    }

    val allAttributes = this.parseAttributes(imageMediaPlaylistTag.parseTagValue())

    // A non-numeric BANDWIDTH or RESOLUTION throws NumberFormatException, which is a
    // RuntimeException, so it becomes a warning that carries the exception's message.
    return try {
        val imageUri = allAttributes.getRequiredAttribute("URI", MissingAttributeException("URI"))
        val bandwidth = allAttributes.getRequiredAttribute(
            "BANDWIDTH",
            MissingAttributeException("BANDWIDTH"),
        ).toInt()
        val codecs = allAttributes.getRequiredAttribute(
            "CODECS",
            MissingAttributeException("CODECS"),
        ).parseCodecs()
        val resolution = allAttributes.getRequiredAttribute(
            "RESOLUTION",
            MissingAttributeException("RESOLUTION"),
        ).parseResolution()

        // NAME and LANGUAGE are optional and, unlike the required attributes, are stored without
        // removing quotes.
        ImageStreamResult.Success(
            ImageStreamInfo(
                uri = imageUri,
                bandwidth = bandwidth,
                codecs = codecs,
                resolution = resolution,
                name = allAttributes["NAME"],
                language = allAttributes["LANGUAGE"],
            ),
        )
    } catch (e: RuntimeException) {
        ImageStreamResult.Failure(
            SourceEvent.Warning(
                SourceWarningCode.ThumbnailParsingFailed,
                e.message ?: "Image media track master playlist tag parsing exception",
            ),
        )
    }
}

internal fun String.splitResolution(): List<String> = this.split("x")

/**
 * Keeps the text after the tag name's colon, so values that themselves contain a colon stay whole.
 */
internal fun String.parseTagValue(): String = this.substringAfter(":").trim()

/**
 * "1280x720" gives [1280, 720], which yields the single pair (1280, 720). single() throws when
 * there is not exactly one pair, as with "1280" or "1x2x3".
 */
internal fun String.parseResolution(): Resolution = this.splitResolution().map { it.toInt() }.zipWithNext().map {
        Resolution(it.first, it.second)
    }.single()

/**
 * Quotes are removed only when the value both starts and ends with one.
 */
private fun Map<String, String>.getRequiredAttribute(name: String, error: Exception): String =
    this[name]?.removeSurrounding("\"") ?: throw error

private fun String.parseCodecs(): List<String> {
    // Takes the text after the first "="; with no "=" the index is -1 + 1, so the whole string is
    // kept. For example, "jpeg,png" becomes ["jpeg", "png"], and spaces after the commas remain.
    val codecs = substring(indexOf("=") + 1, lastIndex + 1)

    return codecs.removeSurrounding("\"")
        .trim()
        .split(",")
}
