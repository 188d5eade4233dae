/*
 * Turns image playlist segments into Thumbnail lists. buildThumbnails resolves a segment's URI
 * against a base URI. A tiled image is cut into one Thumbnail per grid cell, and an untiled image
 * becomes a single Thumbnail spanning the segment. The file also reads playlist types, first
 * durations and tile tags, and derives parent directories; its public functions only forward to
 * the private ones.
 */
package com.bitmovin.player.thumbnails

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.HlsTag
import com.bitmovin.player.di.singletons.Resolution
import com.bitmovin.player.di.singletons.toUri

public fun Uri.getDirectory(): Uri = getParentDirectory()

public fun String.getPlaylistType(): Int = parsePlaylistType()

public fun String.parseDuration(): Double = parseFirstDuration()

public fun Uri.toAbsolute(other: Uri): Uri = resolveAgainstBase(other)

/**
 * "#EXTINF:4.5,title" is split at the comma, leaving "#EXTINF:4.5", and the text after the colon
 * gives 4.5; a non-numeric value throws NumberFormatException.
 */
private fun String.parseFirstDuration(): Double = split(",")
    .first()
    .parseTagValue()
    .toDouble()

/**
 * "VOD" maps to 1 and "EVENT" to 2; any other value, including an empty one, maps to 0.
 */
private fun String.parsePlaylistType(): Int {
    val playlistTypeString = this.parseTagValue()
    return when (playlistTypeString) {
        "VOD" -> 1
        "EVENT" -> 2
        else -> 0
    }
}

internal fun HlsTag.parseTile(string: String): ImageTile = this.readTile(string)

/**
 * LAYOUT is read as columns by rows from its first and last parts, so "5x4" gives (5, 4) and "5"
 * alone gives (5, 5). Each missing attribute throws MissingAttributeException.
 */
internal fun HlsTag.readTile(tagString: String): ImageTile {
    val attributes = this.parseAttributes(tagString.parseTagValue())

    val resolution = attributes["RESOLUTION"]?.parseResolution() ?: throw MissingAttributeException("RESOLUTION")
    val layout = attributes["LAYOUT"]?.splitResolution()?.let { splits ->
        splits.first().toInt() to splits.last().toInt()
    } ?: throw MissingAttributeException("LAYOUT")
    val duration = attributes["DURATION"]?.toDouble() ?: throw MissingAttributeException("DURATION")

    return ImageTile(resolution, layout, duration)
}

/**
 * A relative URI's path is appended to the base as already encoded, and a root-relative one
 * replaces the base's path; either keeps its own query. An absolute URI is returned unchanged.
 */
private fun Uri.resolveAgainstBase(other: Uri): Uri = if (this.isAbsolute) {
    this
} else if (this.encodedPath.orEmpty().startsWith("/")) {
    other.buildUpon().encodedPath(this.encodedPath).encodedQuery(this.encodedQuery).build()
} else {
    // A base path "/a/" with "img/t.jpg" gives "/a/img/t.jpg". The base's own query is replaced by
    // this URI's query, which clears it when this URI has none.
    other
        .buildUpon()
        .appendEncodedPath(this.encodedPath)
        .encodedQuery(this.encodedQuery)
        .build()
}

private fun Uri.getParentDirectory(): Uri =
    toString().let { fullUrl ->
        val endIndex = fullUrl.lastIndexOf("/").let {
            if (it < 0) null else it
        }

        endIndex?.let { fullUrl.substring(0..endIndex) } ?: ""
    }.toUri()

internal fun buildThumbnails(
    segment: Segment,
    resolution: Resolution,
    baseUri: Uri
): List<Thumbnail> {
    // A gap segment produces no thumbnails.
    if (segment.isGap) {
        return emptyList()
    }

    val thumbnails = mutableListOf<Thumbnail>()
    val unresolvedUri = segment.uri.toUri()
    val imageUri = unresolvedUri.resolveAgainstBase(baseUri)

    // Cells are walked row by row. Each cell is offset by its column and row times the cell size
    // and covers the next tile.duration seconds.
    segment.tile?.let { tile ->
        var relativeTime = 0.0

        for (y in 0 until tile.layout.second) {
            for (x in 0 until tile.layout.first) {
                thumbnails.add(
                    Thumbnail(
                        segment.startTime + relativeTime,
                        segment.startTime + relativeTime + tile.duration,
                        x * tile.resolution.width,
                        y * tile.resolution.height,
                        tile.resolution.width,
                        tile.resolution.height,
                        imageUri,
                        imageUri.toString()
                    )
                )

                relativeTime += tile.duration

                // Stops once the covered time reaches the segment duration. For example, a 5x4
                // grid with 2-second cells in a 10-second segment yields only the first row of 5.
                if (relativeTime >= segment.duration) {
                    return thumbnails
                }
            }
        }

        // When the grid runs out before the segment duration is reached, every cell is returned.
        return thumbnails
    }

    // Without a tile, the whole image at the given resolution covers the segment from its start to
    // start plus duration.
    val startTime = segment.startTime
    val stopTime = segment.startTime + segment.duration

    thumbnails.add(
        Thumbnail(
            startTime,
            stopTime,
            0,
            0,
            resolution.width,
            resolution.height,
            imageUri,
            imageUri.toString()
        )
    )

    return thumbnails
}
