/*
 * Chooses the extractor for an HLS media chunk, then rebuilds any fragmented MP4 extractor with
 * mp4ExtractorFlags added to its own flags. With useFiletypeForFallback set, the candidates are
 * the file types inferred from the sample MIME type, the response headers and the URI, followed by
 * the default order. Each candidate is sniffed against the chunk until one accepts it. Otherwise
 * the parent factory picks the extractor. The flag step in createExtractor runs after either path.
 */
package com.bitmovin.player.hls

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor
import com.google.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.util.Assertions.checkNotNull
import com.google.android.exoplayer2.util.FileTypes
import com.google.android.exoplayer2.util.TimestampAdjuster

class CustomHlsExtractorFactory(
    private val mp4ExtractorFlags: Int,
    private val useFiletypeForFallback: Boolean,
) : DefaultHlsExtractorFactory() {

    fun createSniffingExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        extractorInput: ExtractorInput
    ): BundledHlsMediaChunkExtractor {
        val mimeTypeResult = FileTypes.inferFileTypeFromMimeType(format.sampleMimeType)
        val responseHeadersResult = FileTypes.inferFileTypeFromResponseHeaders(responseHeaders)
        val uriResult = FileTypes.inferFileTypeFromUri(uri)

        // Inferred types go in first, so they are sniffed before the default order, and the first
        // extractor that sniffs successfully wins.
        val extractorFiletypes = mutableListOf<Int>()
        extractorFiletypes.addFileType(mimeTypeResult)
        extractorFiletypes.addFileType(responseHeadersResult)
        extractorFiletypes.addFileType(uriResult)

        DEFAULT_EXTRACTOR_ORDER.forEach {
            extractorFiletypes.addFileType(it)
        }

        val extractorSequence = extractorFiletypes.toList()
        // The fallback is used only when nothing sniffs, and it prefers MIME type, then URI, then
        // headers, which differs from the candidate order. For example, MIME UNKNOWN, URI MP4 and
        // headers TS give MP4, and all three UNKNOWN give TS.
        val fallbackFiletype = mimeTypeResult.takeIf { it != FileTypes.UNKNOWN }
            ?: uriResult.takeIf { it != FileTypes.UNKNOWN }
            ?: responseHeadersResult.takeIf { it != FileTypes.UNKNOWN }
            ?: FileTypes.TS

        // Makes sniffing start from the beginning of the chunk rather than wherever earlier peeks
        // left off.
        extractorInput.resetPeekPosition()

        var fallbackExtractor: Extractor? = null
        // The return inside this inline forEach leaves createSniffingExtractor with the first
        // extractor that sniffs successfully, and the extractors built before it are dropped.
        extractorSequence.asSequence().forEach { filetype ->
            val extractor = checkNotNull(
                createExtractorByFileType(
                    filetype, format, muxedCaptionFormats, timestampAdjuster
                )
            )
            if (sniffQuietly(extractor, extractorInput)) {
                return BundledHlsMediaChunkExtractor(
                    extractor,
                    format,
                    timestampAdjuster
                )
            }

            // Keeps the extractor built for the fallback type so it can be used without creating
            // it again.
            if (filetype == fallbackFiletype) {
                fallbackExtractor = extractor
            }
        }

        // Reached only when no candidate sniffs; checkNotNull throws if the fallback type never
        // appeared in the candidate sequence.
        return BundledHlsMediaChunkExtractor(
            checkNotNull(fallbackExtractor),
            format,
            timestampAdjuster
        )
    }

    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId
    ): BundledHlsMediaChunkExtractor {
        val defaultHlsMediaChunkExtractor = if (useFiletypeForFallback) {
            createSniffingExtractor(uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                sniffingExtractorInput
            )
        } else {
            super.createExtractor(
                uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                sniffingExtractorInput,
                playerId
            )
        }

        val extractor = defaultHlsMediaChunkExtractor.extractor

        // withExtraFlags ORs mp4ExtractorFlags into the existing flags of a new extractor, so the
        // wrapper is rebuilt around it while keeping the original format and timestamp adjuster.
        return if (extractor is FragmentedMp4Extractor) {
            val updatedExtractor = extractor.withExtraFlags(mp4ExtractorFlags)
            BundledHlsMediaChunkExtractor(
                updatedExtractor,
                defaultHlsMediaChunkExtractor.multivariantPlaylistFormat,
                defaultHlsMediaChunkExtractor.timestampAdjuster
            )
        } else {
            defaultHlsMediaChunkExtractor
        }
    }

    private fun MutableList<Int>.addFileType(@FileTypes.Type fileType: Int) {
        addFileTypeIfValidAndNotPresent(fileType, this)
    }
}
