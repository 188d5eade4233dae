/*
 * Resolves the thumbnail for a playback time from the image adaptation set of one DASH period. The
 * period index and the time are checked first. Then the multi-segment image representation whose
 * tile size is closest to the requested resolution is chosen. The segment covering the
 * period-relative offset is located and its URL is resolved against a base URL picked by the
 * caller. The tile grid and segment timing are then handed to the tile provider. A period with no
 * image adaptation set gives Success(null), and the other problems give Failure with a message.
 */
package com.bitmovin.player.dashthumbnail

import com.bitmovin.player.di.singletons.Resolution
import com.bitmovin.player.di.singletons.manhattanDistance
import com.bitmovin.player.di.singletons.millisToSeconds
import com.bitmovin.player.di.singletons.secondsToMicroseconds
import com.bitmovin.player.thumbnail.ThumbnailSegmentData
import com.bitmovin.player.thumbnail.ThumbnailTileData
import com.bitmovin.player.thumbnail.ThumbnailTileProvider
import com.bitmovin.player.di.singletons.usToSeconds
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.util.MimeTypes
import javax.inject.Inject

internal class DashThumbnailResolver @Inject constructor(
    private val thumbnailFactory: ThumbnailTileProvider
) {

    /**
     * The time is absolute in seconds across the manifest. selectBaseUrl picks one of the chosen
     * representation's base URLs, against which the segment URL is resolved.
     */
    fun createThumbnail(
        time: Double /* seconds */,
        requestedResolution: Resolution,
        manifest: DashManifest,
        periodIndex: Int,
        selectBaseUrl: (List<BaseUrl>) -> String,
    ): ThumbnailResult {
        if (periodIndex < 0 || periodIndex >= manifest.periodCount) {
            return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: Invalid period index."
            )
        }

        val period = manifest.getPeriod(periodIndex)
        // A period without an image adaptation set is not an error: the caller gets Success with a
        // null thumbnail.
        val imageAdaptationSet =
            period.adaptationSets.find { it.type == C.TRACK_TYPE_IMAGE }
                ?: return ThumbnailResult.Success(null)

        // Only multi-segment representations with an image container MIME type can be used; the
        // others are dropped without a failure.
        val imageRepresentations = imageAdaptationSet.representations
            .filterIsInstance<Representation.MultiSegmentRepresentation>()
            .filter {
                MimeTypes.isImage(it.format.containerMimeType)
            }

        // The duration is in microseconds and may be C.TIME_UNSET, which isTimeInPeriod treats as
        // having no end.
        val periodDuration = manifest.getPeriodDurationUs(periodIndex)
        val periodStartTime = period.startMs.millisToSeconds()

        if (!time.isTimeInPeriod(periodStartTime, periodDuration)) {
            return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: " +
                    "Requested time $time is not within a period."
            )
        }

        // Each representation's sprite size is divided by its tile grid to get the size of one
        // tile. For example, 1280x720 with 5 columns and 4 rows gives 256x180. The representation
        // whose tile size has the smallest manhattanDistance to the request wins. An empty list
        // gives Failure.
        val closestRepresentationByResolution = imageRepresentations
            .map { representation ->
                val (columns, rows) = representation.getTileLayout()
                val width = representation.format.width / columns
                val height = representation.format.height / rows
                Resolution(width, height) to representation
            }.minByOrNull {
                val (imageResolution, _) = it
                imageResolution.manhattanDistance(requestedResolution)
            } ?: return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: " +
                    "No valid representation in image adaptation."
            )

        val (resolution, imageRepresentation) =
            closestRepresentationByResolution

        // Segment lookup takes the offset from the period start in microseconds, not the absolute
        // time.
        val segmentNumber = imageRepresentation.getSegmentNum(
            (time - periodStartTime).secondsToMicroseconds(),
            periodDuration
        )

        val segmentDuration =
            imageRepresentation.getDurationUs(segmentNumber, C.TIME_UNSET)
        val segmentTimeUs = imageRepresentation.getTimeUs(segmentNumber)
        // getTimeUs is relative to the period, so the period start is added back to give the
        // segment's absolute start in seconds.
        val seconds = periodStartTime + segmentTimeUs.usToSeconds()
        val (columns, rows) = imageRepresentation.getTileLayout()

        val tileUrl = imageRepresentation
            .getSegmentUrl(segmentNumber)
            .resolveUriString(selectBaseUrl(imageRepresentation.baseUrls))

        // The provider gets the originally requested time alongside the segment's absolute start,
        // duration and URL.
        return ThumbnailResult.Success(
            thumbnailFactory.getTileThumbnail(
                time,
                ThumbnailTileData(
                    resolution,
                    columns,
                    rows,
                ),
                ThumbnailSegmentData(
                    seconds,
                    segmentDuration.usToSeconds(),
                    tileUrl,
                )
            ),
        )
    }
}
