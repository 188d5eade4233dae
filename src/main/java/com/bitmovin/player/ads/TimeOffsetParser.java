package com.bitmovin.player.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses a text value to a double value representing seconds.
 */
class TimeOffsetParser {

    // Seconds per time unit in ascending order: second, minute, hour, day.
    private static final int[] SECONDS_PER_UNIT = {1, 60, 3600, 86400};

    private static final Logger logger = LoggerFactory.getLogger(TimeOffsetParser.class);

    private TimeOffsetParser() {
    }

    /**
     * Converts the given text like 15%, 15, 15.456 , or 14:22:59 into a numeric value representing
     * absolute time. Relative values like percentages will be resolved relative to contentDuration,
     * so for example 5% of 120 is 6.
     *
     * @param text text to parse, like 15%, 15, 15.456 , or 14:22:59
     * @param contentDuration content duration in seconds, used to resolve percentage value
     * @return double representation of the time
     */
    public static double parseOffset(String text, double contentDuration) {
        if (text == null) {
            logger.debug("the text was null and was converted to 0");
            return 0;
        }

        // The whole text must match. It accepts pre or post in any case, integer percentages only,
        // and at most H:M:S with a fraction on the last part. "12.5%" or "1:2:3:4" therefore
        // return 0.
        Matcher matcher = Pattern.compile("pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?", Pattern.CASE_INSENSITIVE).matcher(text);
        if (!matcher.matches()) {
            logger.debug("the format of the text is not supported for convertion to a time. return 0");
            return 0;
        }

        // A post-roll resolves to the end of the content.
        if (text.equalsIgnoreCase("post")) {
            return contentDuration;
        } else if (text.equalsIgnoreCase("pre")) {
            return 0;
        } else if (text.endsWith("%")) {
            // Resolve percentage time values relative to the content duration
            double percentage = Double.parseDouble(text.substring(0, text.length() - 1));
            // For example, 25% of 200 seconds is 50.
            return contentDuration * (percentage / 100);
        } else {
            // Handle S, M:S and H:M:S time values
            double seconds = 0;
            String[] timeUnits = text.split(":");
            for (int i = 0; i < timeUnits.length; i++) {
                // Parts are read from the right: "1:02:03.5" gives 3.5 + 2*60 + 1*3600 = 3723.5.
                // Parts are not range-checked, so "1:90" is 150. The regex allows at most three
                // parts, so the index stays inside the table.
                double value = Double.parseDouble(timeUnits[timeUnits.length - 1 - i]);
                seconds += value * SECONDS_PER_UNIT[i];
            }
            return seconds;
        }
    }
}
