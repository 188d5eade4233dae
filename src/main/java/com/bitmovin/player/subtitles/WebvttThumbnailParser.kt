/*
 * Decodes a WebVTT thumbnail track with ExoPlayer's WebvttDecoder and converts each cue through
 * ThumbnailCueParser, dropping cues that yield null.
 */
package com.bitmovin.player.subtitles

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder
import java.io.IOException
import javax.inject.Inject

internal class WebvttThumbnailParser @Inject constructor(
    private val webVttDecoder: WebvttDecoder
) : ThumbnailParser {
    @Throws(IOException::class)
    override fun parseThumbnails(byteArray: ByteArray, uri: String): List<Thumbnail> {
        return try {
            val webvttSubtitle = webVttDecoder.decode(byteArray, byteArray.size, true)
            webvttSubtitle.cueInfos.mapNotNull { cue ->
                ThumbnailCueParser.fromCue(cue, uri)
            }
        } catch (e: SubtitleDecoderException) {
            // Rethrown as IOException so that ThumbnailTrackLoader can tell parse failures from
            // load failures by the cause.
            throw IOException(e)
        }
    }
}
