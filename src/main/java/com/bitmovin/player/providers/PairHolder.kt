package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

import javax.inject.Inject

/**
 * Extracts [DateRangeMetadata] from an [HlsMediaPlaylist].
 *
 * This parser assumes that the given playlist contains an [HlsMediaPlaylist.hasProgramDateTime]
 * field, since date-range support requires this field to work correctly.
 *
 * @param [dateRangeTagParser] The parser that is responsible of converting strings to [DateRangeMetadata] objects.
 * @param [dateRangeDurationResolver] Resolves the durations of `END-ON-NEXT` metadata based on following metadata.
 */
internal class PairHolder @Inject constructor(
    val dateRangeTagParser: SourceHolder,
    private val dateRangeDurationResolver: ConfigHolder,
) : ListenerHolder {

    override fun extract(mediaPlaylist: HlsMediaPlaylist): DateRangeResult {
        val tags = mediaPlaylist.getDateRangeTags()

        // An empty tag list succeeds even without program date time and yields an empty list.
        if (tags.isNotEmpty()) {
            // Without EXT-X-PROGRAM-DATE-TIME, START-DATE values cannot be placed on the playback
            // timeline.
            if (!mediaPlaylist.hasProgramDateTime) {
                return DateRangeResult.Failure(reason = "Date range metadata without" +
                        " \"EXT-X-PROGRAM-DATE-TIME\" is not supported.")
            }
        }

        // Parse all tags into metadata objects; the first failing tag fails the whole extraction.
        val parsedTags = tags.map { tag ->
            when (val tagResult = dateRangeTagParser.parse(tag)) {
                is DateRangeTagResult.Success -> tagResult.result
                is DateRangeTagResult.Failure -> return DateRangeResult.Failure(reason = tagResult.reason)
            }
        }

        // Adjust the metadata from the tags.
        val resolvedMetadata = dateRangeDurationResolver.resolve(metadata = parsedTags)
        // Start dates here are still absolute epoch seconds; ControllerHolder shifts them to
        // relative time.
        return DateRangeResult.Success(result = resolvedMetadata)
    }
}
