/*
 * Loads a WebVTT thumbnail track and returns it as a single-quality thumbnail track. The URL is
 * fetched through ThumbnailUriLoader and the bytes go to the injected parser. A load failure or an
 * IOException from the parser is reported as a source warning event rather than thrown, and leaves
 * an empty result.
 */
package com.bitmovin.player.subtitles

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.q as ThumbnailSource
import com.bitmovin.player.thumbnail.ThumbnailTrack2
import com.bitmovin.player.thumbnail.ThumbnailUriLoader
import com.google.android.exoplayer2.text.SubtitleDecoderException
import java.io.IOException
import javax.inject.Inject

internal class ThumbnailTrackLoader @Inject constructor(
    private val loader: ThumbnailUriLoader,
    private val webVttThumbnailParser: ThumbnailParser,
    private val deficiencyService: SourceEventSink
) {
    suspend fun loadThumbnails(thumbnailSource: ThumbnailSource.WebVttSource): List<ThumbnailTrack2> {
        // A Failure already carries its warning event, which is emitted as it is.
        return when (val ret = loader.loadThumbnailResult(thumbnailSource.url)) {
            is ThumbnailLoaderResult.Success -> {
                try {
                    val thumbnails =
                        webVttThumbnailParser.parseThumbnails(
                            ret.data,
                            thumbnailSource.url
                        )

                    // Wrapped in a one-element list, so even zero parsed thumbnails produce one
                    // track with an empty thumbnail list.
                    listOf(
                        ThumbnailTrack2.SingleQualityThumbnailTrack(
                            thumbnails
                        )
                    )
                } catch (e: IOException) {
                    // Only IOException is caught; any other exception propagates out of this
                    // suspend function.
                    logLoadError(e)
                    emptyList()
                }
            }

            is ThumbnailLoaderResult.Failure -> {
                deficiencyService.emitWarningEvent(ret.data)
                emptyList()
            }
        }
    }

    private fun logLoadError(error: IOException) {
        // WebvttThumbnailParser wraps SubtitleDecoderException in IOException. That cause
        // therefore separates a parse failure from a loading failure and selects the warning code.
        val warning = if (error.cause is SubtitleDecoderException) {
            ThumbnailLogger.log.warn("Could not parse thumbnail track", error)
            SourceEvent.Warning(
                SourceWarningCode.UnsupportedCodecOrFormat,
                "Could not parse thumbnail track"
            )
        } else {
            ThumbnailLogger.log.warn("Could not load thumbnail track", error)
            SourceEvent.Warning(
                SourceWarningCode.ThumbnailLoadingFailed,
                "Could not load thumbnail track"
            )
        }
        deficiencyService.emitWarningEvent(warning)
    }
}
