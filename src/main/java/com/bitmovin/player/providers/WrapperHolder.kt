package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.di.singletons.HlsTag
import com.bitmovin.player.di.singletons.millisToSeconds
import com.google.android.exoplayer2.util.Util

import javax.inject.Inject

/**
 * Parses `#EXT-X-DATERANGE` tags into [DateRangeMetadata] objects.
 *
 * @param hlsManifestParser A utility to decode tag attributes.
 */
internal class WrapperHolder @Inject constructor(
    private val hlsManifestParser: HlsTag,
) : SourceHolder {

    companion object {
        // The prefix of a date-range tag line, stripped before parsing the attributes.
        const val TAG = "#EXT-X-DATERANGE:"
    }

    /**
     * Returns on the first broken rule; the order of attributes in the tag does not matter.
     */
    override fun parse(data: String): DateRangeTagResult {
        // 1. Parse tag properties:
        // 1.1. Split args by commas and Remove the tag.
        // e.g.: ID="pdt-35",PLANNED-DURATION=10.0
        val attributes = hlsManifestParser.parseAttributes(attributesString = data.removePrefix(TAG))

        // 2. Parse attributes:
        // 2.1. Always required properties: ID and START-DATE:
        // e.g.: ID="pdt-35",START-DATE="2010-01-01T09:00:00.000Z"
        val id = attributes["ID"] ?: return DateRangeTagResult.Failure(
            reason = "Missing required attribute \"ID\"."
        )

        // Format: ISO 8601 Date string with optional fractional seconds.
        // e.g.: 2010-01-01T09:00:00.000Z
        val startDate = attributes["START-DATE"]?.let { startDateStr ->
            runCatching {
                // parseXsDateTime throws on bad input; runCatching turns that into a Failure
                // instead of an exception. The result is epoch seconds.
                Util.parseXsDateTime(startDateStr)
                    .millisToSeconds()
            }.getOrElse {
                return DateRangeTagResult.Failure(
                    reason = "Invalid \"START-DATE\": $startDateStr."
                )
            }
        }
            ?: return DateRangeTagResult.Failure(
                reason = "Missing required attribute \"START-DATE\"."
            )

        // Format: ISO 8601 Date string with optional fractional seconds.
        // e.g.: 2010-01-01T09:00:00.000Z
        val endDate = attributes["END-DATE"]?.let { endDateStr ->
            runCatching {
                // Unlike START-DATE, a missing END-DATE is allowed and leaves endDate null.
                Util.parseXsDateTime(endDateStr)
                    .millisToSeconds()
            }.getOrElse {
                return DateRangeTagResult.Failure(
                    reason = "Invalid \"END-DATE\": $endDateStr."
                )
            }
        }

        // A tag MUST NOT have an END-DATE attribute value that is earlier than its START-DATE.
        if (endDate != null && endDate < startDate) {
            return DateRangeTagResult.Failure(
                reason = "\"END-DATE\" must be greater or equal to \"START-DATE\"."
            )
        }

        // 2.2. Attributes that depend on other conditions: END-ON-NEXT, CLASS, DURATION
        // If the `END-ON-NEXT` attribute is present, then the CLASS
        // attribute is required.
        // e.g.: CLASS="com.example.ad",END-ON-NEXT=YES
        val endOnNext = attributes.containsKey("END-ON-NEXT")
        // END-ON-NEXT counts as set whenever the key is present, whatever its value.
        val classLabel = attributes["CLASS"]
        if (endOnNext && classLabel == null) {
            return DateRangeTagResult.Failure(
                reason = "\"END-ON-NEXT\" attribute without \"CLASS\" attribute."
            )
        }

        // A tag with an END-ON-NEXT attribute MUST NOT contain a DURATION or END-DATE attribute.
        // e.g.: DURATION=30.0
        val duration = attributes["DURATION"]?.toDoubleOrNull()
        if (endOnNext && (duration != null || endDate != null)) {
            return DateRangeTagResult.Failure(
                reason = "A tag with an \"END-ON-NEXT\" attribute MUST NOT contain \"DURATION\" or" +
                        "\n \"END-DATE\" attributes."
            )
        }

        // If the value of the DURATION attribute is neither zero nor
        // greater than zero the client SHOULD fail to parse the tag.
        if (duration != null && duration < 0.0)
        {
            // Zero is accepted; only negative values fail.
            return DateRangeTagResult.Failure(
                reason = "\"DURATION\" must not be negative."
            )
        }
        // An unparsable PLANNED-DURATION is likewise dropped without error; zero is allowed.
        val plannedDuration = attributes["PLANNED-DURATION"]?.toDoubleOrNull()
        if (plannedDuration != null && plannedDuration < 0.0)
        {
            return DateRangeTagResult.Failure(
                reason = "\"PLANNED-DURATION\" must not be negative."
            )
        }

        // Resolve "attributes starting with X-"
        val customAttributes = attributes.filterKeys { it.startsWith("X-") }

        // 3. Construct the metadata instance:
        val metadata = DateRangeMetadata(
            id = id,
            classLabel = classLabel,
            startDate = startDate,
            duration = resolveDuration(
                duration = duration,
                startTime = startDate,
                endTime = endDate
            ),
            plannedDuration = plannedDuration,
            endOnNext = endOnNext,
            attributes = customAttributes
        )

        // 4. All good. Return the result.
        return DateRangeTagResult.Success(result = metadata)
    }
}
