/*
 * Closed set of two thumbnail source descriptions: one holds a single URL, the other a base URI
 * plus a list of e entries. Each variant writes its own toString, equals and hashCode so that
 * instances compare by their fields, as data classes would. This lets them be checked for change
 * or used as map keys.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.thumbnails.ImageStreamInfo as e

internal sealed class q {
    class WebVttSource(val url: String) : q() {
        override fun toString(): String =
            "WebVtt(url=$url)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WebVttSource) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }
    }

    class ImageMediaPlaylistSource(val baseUri: String, val playlists: List<e>) : q() {
        override fun toString(): String =
            "ImageMediaPlaylist(baseUri=$baseUri, playlists=$playlists)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageMediaPlaylistSource) return false

            if (baseUri != other.baseUri) return false
            // List equality compares the entries one by one, in order, so the same playlists in
            // another order count as different.
            if (playlists != other.playlists) return false

            return true
        }

        override fun hashCode(): Int {
            var result = baseUri.hashCode()
            // The multiply-by-31 mix uses the same two fields as equals, so equal sources always
            // hash alike.
            result = 31 * result + playlists.hashCode()
            return result
        }
    }
}
