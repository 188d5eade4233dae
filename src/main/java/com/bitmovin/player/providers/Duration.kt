package com.bitmovin.player.providers

/**
 * Resolves the duration that represents the `DURATION` / `END-DATE`
 * attributes of a date-range tag.
 *
 * When `END-DATE` is present, the duration is computed as the time delta
 * between [endTime] and the tag `START-DATE`; otherwise, the explicit
 * `DURATION` attribute is used.
 *
 * @param [duration] The value of the `DURATION` attribute.
 * @param [startTime] The value of the `START-DATE` attribute.
 * @param [endTime] The value of the `END-DATE` attribute.
 * @return the resolved duration, or `null` if undefined.
 */
internal fun resolveDuration(
    duration: Double?,
    startTime: Double,
    endTime: Double?,
): Double? {
    // END-DATE wins over DURATION. For example, start 100.0 and end 130.0 give 30.0 even if
    // DURATION says 20.0.
    return if (endTime != null) {
        endTime - startTime
    } else {
        duration
    }
}
