/*
 * Downloads HLS image media playlists and turns each into an adaptive thumbnail track.
 * loadThumbnails resolves each playlist URI against the source's base directory and fetches it on
 * the IO dispatcher. It then parses each downloaded playlist on the CPU dispatcher, pairing
 * results back with their stream info by position. Fetch and parse failures are emitted as source
 * warnings, and that playlist is dropped rather than failing the whole load. Parsing walks the
 * playlist line by line, collecting tags into a pending segment until a URI line closes it, then
 * turns segments into thumbnails.
 */
package com.bitmovin.player.thumbnails

import android.net.Uri
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.di.singletons.HlsTag
import com.bitmovin.player.di.singletons.Resolution
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.toUri
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.q as ThumbnailSource
import com.bitmovin.player.thumbnail.ThumbnailTrack2.AdaptiveThumbnailTrack
import com.bitmovin.player.thumbnail.ThumbnailUriLoader
import com.google.android.exoplayer2.util.ParsableByteArray
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class ThumbnailLoader @Inject constructor(
    private val scopeProvider: ScopeProvider,
    private val loader: ThumbnailUriLoader,
    private val deficiencyService: SourceEventSink,
    private val hlsManifestParser: HlsTag,
) {
    suspend fun loadThumbnails(
        thumbnailSource: ThumbnailSource.ImageMediaPlaylistSource
    ): List<AdaptiveThumbnailTrack> {
        return withContext(scopeProvider.dispatchers.io) {
            val baseDirectory = thumbnailSource.baseUri.toUri().getDirectory()
            // Results keep the order of thumbnailSource.playlists, with null where a fetch failed.
            val thumbnailPlaylistsData = thumbnailSource.playlists.map { streamInfo ->
                val uri = streamInfo.uri.toUri().toAbsolute(baseDirectory)
                fetchPlaylistAsync(uri)
            }.awaitAll()

            // zip depends on that order, so each payload meets its own stream info; null data was
            // already reported and is skipped.
            thumbnailPlaylistsData.zip(thumbnailSource.playlists).mapNotNull { (data, streamInfo) ->
                if (data == null) {
                    return@mapNotNull null
                }

                // Segment URIs resolve against the playlist's own directory, which is itself made
                // absolute against the source's base directory.
                val baseUri = streamInfo.uri.toUri().getDirectory().toAbsolute(baseDirectory)
                val thumbnailResult = parsePlaylistAsync(baseUri, streamInfo.resolution, data)

                when (thumbnailResult) {
                    is ThumbnailResult.Failure -> {
                        // A parse failure drops only this track, not the others.
                        deficiencyService.emitWarningEvent(thumbnailResult.warning)
                        null
                    }
                    is ThumbnailResult.Success -> AdaptiveThumbnailTrack(
                        thumbnailResult.thumbnails,
                        streamInfo.resolution
                    )
                }
            }
        }
    }

    private suspend fun fetchPlaylistAsync(url: Uri) = withContext(scopeProvider.dispatchers.io) {
        async {
            // A failure carries a warning event, which is emitted here so the caller only sees
            // null.
            when (val data = loader.loadThumbnailResult(url.toString())) {
                is ThumbnailLoaderResult.Success -> {
                    data.data
                }
                is ThumbnailLoaderResult.Failure -> {
                    deficiencyService.emitWarningEvent(data.data)
                    null
                }
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private suspend fun parsePlaylistAsync(baseUri: Uri, resolution: Resolution, data: ByteArray) =
        withContext(scopeProvider.dispatchers.cpu) {
            val dataStream = ParsableByteArray()
            dataStream.reset(data)

            // Only leading whitespace is trimmed for the header check.
            val firstLine = dataStream.readLine()?.trimStart()

            // Empty data gives a null first line and fails here too, the same as a wrong header.
            if (firstLine?.startsWith("#EXTM3U") != true) {
                return@withContext ThumbnailResult.Failure(
                    SourceEvent.Warning(
                        SourceWarningCode.UnsupportedCodecOrFormat,
                        message = "Missing playlist header."
                    )
                )
            }

            // Start time of the next segment, which is the sum of all earlier segment durations.
            var timeOffset = 0.0
            var isEndList = false
            // Collects the tags seen since the last URI line; they apply to the next segment.
            var currentSegmentData = SegmentData()

            val segments = mutableListOf<Segment>()

            // The loop stops at EXT-X-ENDLIST or when readLine returns null at the end of the
            // data.
            while (!isEndList) {
                val line = dataStream.readLine()?.trim() ?: break

                if (line.isBlank()) {
                    continue
                }

                if (line.startsWith("#EXT-X-PLAYLIST-TYPE")) {
                    // 1 is the VOD playlist type
                    if (line.getPlaylistType() != 1) {
                        return@withContext ThumbnailResult.Failure(
                            SourceEvent.Warning(
                                SourceWarningCode.UnsupportedCodecOrFormat,
                                message = "Only VOD playlist type is supported."
                            )
                        )
                    }

                    continue
                }

                if (line.startsWith("#EXT-X-GAP")) {
                    // The gap flag marks the segment closed by the next URI line.
                    currentSegmentData.isGap = true
                    continue
                }

                // A duration or tile tag that cannot be read rejects the playlist with a warning.
                try {
                    if (line.startsWith("#EXTINF")) {
                        currentSegmentData.duration = line.parseDuration()
                        continue
                    }

                    if (line.startsWith("#EXT-X-TILES")) {
                        currentSegmentData.tile = hlsManifestParser.parseTile(line)
                        continue
                    }
                } catch (e: RuntimeException) {
                    return@withContext ThumbnailResult.Failure(
                        SourceEvent.Warning(
                            SourceWarningCode.ThumbnailParsingFailed,
                            e.message ?: "Image media playlist tag parsing exception"
                        )
                    )
                }

                // Any line not starting with # is a segment URI and closes the pending segment
                // with the tags gathered so far.
                if (!line.startsWith("#")) {
                    segments.add(
                        Segment(
                            timeOffset,
                            currentSegmentData.duration,
                            currentSegmentData.isGap,
                            line,
                            currentSegmentData.tile
                        )
                    )
                    // For example, durations 2.0 and 3.0 give start offsets 0.0 and 2.0, and the
                    // next segment starts at 5.0.
                    timeOffset += currentSegmentData.duration
                    // A fresh record stops duration, gap and tile from carrying over to the next
                    // segment.
                    currentSegmentData = SegmentData()
                    continue
                }

                // Tags matched by no branch fall through and are ignored.
                if (line.startsWith("#EXT-X-ENDLIST")) {
                    isEndList = true
                    continue
                }
            }

            // Thumbnails from all segments are added in segment order to form the track.
            val thumbnails: MutableList<com.bitmovin.player.api.media.thumbnail.Thumbnail> = mutableListOf()
            segments.forEach { segment ->
                thumbnails.addAll(buildThumbnails(segment, resolution, baseUri))
            }

            return@withContext ThumbnailResult.Success(thumbnails)
        }
}
