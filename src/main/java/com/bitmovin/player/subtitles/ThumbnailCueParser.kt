/*
 * Turns one WebVTT cue into a Thumbnail. The cue text is split into an image reference and an
 * optional coordinate fragment, the cue times are converted to seconds, and the image reference is
 * resolved against the directory of the track URI. A cue with missing or blank text yields null.
 */
package com.bitmovin.player.subtitles

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.toUri
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.thumbnails.toAbsolute
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo
import java.util.Locale

internal object ThumbnailCueParser {
    fun fromCue(cueInfo: WebvttCueInfo, trackUri: String): Thumbnail? {
        return parseCue(cueInfo, trackUri)
    }

    private fun parseCue(cueInfo: WebvttCueInfo, trackUri: String): Thumbnail? {
        // Returning null here lets callers that map cues with mapNotNull drop text-less cues.
        val cueText = cueInfo.cue.text?.takeUnless { it.isBlank() }?.toString()
            ?: return null

        // Cue text has the form "<url>#<params>=<values>", e.g. "#xywh=0,0,160,90"
        val textSplit = cueText
            .split("#", limit = 2)
            .plus("")

        // -1 marks a coordinate that is absent or could not be parsed.
        var x = -1
        var y = -1
        var w = -1
        var h = -1

        val coordsPart = textSplit[1]
        if (coordsPart.contains("=")) {
            val coords = coordsPart
                .split("=", limit = 2)

            val params = coords[0]
            val values = coords[1]

            // Each letter of the parameter name is paired with the value at the same position. zip
            // stops at the shorter list, and unknown letters or non-integer values are skipped.
            // For example, "xywh=5,90,160,90" sets x=5, y=90, w=160 and h=90, while "xy=5" sets
            // only x.
            params.lowercase(Locale.getDefault()).toCharArray()
                .zip(values.split(","))
                .forEach { (param, value) ->
                    val intValue = value.toIntOrNull()
                        ?: return@forEach

                    when (param) {
                        'x' -> x = intValue
                        'y' -> y = intValue
                        'w' -> w = intValue
                        'h' -> h = intValue
                    }
                }
        }

        val start = HandlerUtils.microsToSeconds(cueInfo.startTimeUs)
        val end = HandlerUtils.microsToSeconds(cueInfo.endTimeUs)
        val thumbnailUriPart = textSplit[0].toUri()
        // Drops the last path segment, so relative image paths resolve next to the track file; for
        // example, "a/b/thumbs.vtt" becomes "a/b".
        val baseTrackUri = trackUri
            .substringBeforeLast("/")
            .toUri()
        val uri = resolveUri(
            thumbnailUriPart,
            baseTrackUri
        )

        return Thumbnail(start, end, x, y, w, h, uri, cueText)
    }

    private fun resolveUri(uri: Uri, base: Uri): Uri {
        // An absolute URI is returned unchanged.
        return if (uri.isAbsolute) {
            uri
        } else if (uri.encodedPath.orEmpty().startsWith("/")) {
            // A root-relative path replaces the base's path, as in an HLS image playlist.
            uri.toAbsolute(base)
        } else {
            // The relative string, with any subdirectories and query, is appended to the base.
            Uri.parse("$base/$uri")
        }
    }
}
