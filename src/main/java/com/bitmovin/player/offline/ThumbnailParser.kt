/*
 * Lets ExoPlayer's ParsingLoadable load thumbnail metadata. The whole stream is read into memory
 * and handed, together with the source URI as a string, to a text thumbnail parser, which is
 * WebVTT-based unless another one is injected.
 */
package com.bitmovin.player.offline

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.subtitles.ThumbnailParser as ThumbnailTextParser
import com.bitmovin.player.subtitles.WebvttThumbnailParser
import com.bitmovin.player.thumbnail.readBytes
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder
import com.google.android.exoplayer2.upstream.ParsingLoadable
import java.io.InputStream

internal class ThumbnailParser(
    private val parser: ThumbnailTextParser = WebvttThumbnailParser(WebvttDecoder()),
) : ParsingLoadable.Parser<@JvmSuppressWildcards List<Thumbnail>> {

    override fun parse(uri: Uri, inputStream: InputStream): List<Thumbnail> {
        // The full stream is buffered before parsing, so memory use grows with the size of the
        // thumbnail file.
        val data = inputStream.readBytes()
        return parser.parseThumbnails(data, uri.toString())
    }
}
