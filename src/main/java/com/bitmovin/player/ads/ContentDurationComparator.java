/*
 * Sorts scheduled ad items by resolved offset, nulls first; the stored value is passed to
 * resolveOffset as the content duration, so percentage positions sort by their seconds.
 */
package com.bitmovin.player.ads;

import java.util.Comparator;

/**
 * Orders scheduled ad items by their resolved offset.
 */
class ContentDurationComparator implements Comparator<ScheduledAdItem> {

    private double position;

    public ContentDurationComparator(double position) {
        this.position = position;
    }

    @Override
    public int compare(ScheduledAdItem lhs, ScheduledAdItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            // Seconds scaled to milliseconds, then truncated: 10.0005 against 10.0 gives 0.5, cast
            // to 0, so the two count as equal.
            return  (int)((lhs.resolveOffset(position) - rhs.resolveOffset(position)) * 1000);
        }
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
