package com.bitmovin.player.ads;

/**
 * Holds a scheduled ad item and the time it was created.
 */
class TimestampedAdItem {
    private ScheduledAdItem adItem;
    private long timestamp;

    TimestampedAdItem(ScheduledAdItem adItem) {
        this.adItem = adItem;
        // Wall-clock creation time in milliseconds; it can jump if the device clock changes.
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ScheduledAdItem getAdItem() {
        return adItem;
    }
}
