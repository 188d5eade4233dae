/*
 * The key is set once at construction and never checked, so it may be null.
 */
package com.bitmovin.player.source;

/**
 * The licence key the player was created with.
 */
public final class LicenseKeyHolder {
    private final String key;

    public LicenseKeyHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
