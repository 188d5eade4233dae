/*
 * Configures Clear Key DRM by fixing the system UUID and passing no licence URL to DrmConfig.
 */
package com.bitmovin.player.api.drm;

/**
 * Clear Key: the keys are given here, so no licence server is asked.
 */
public class ClearKeyConfig extends DrmConfig {
    /**
     * The system id handed to the DrmConfig constructor.
     */
    public static final java.util.UUID UUID = new java.util.UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);

    private final ClearKeyConfigEntry[] entries;

    public ClearKeyConfig(ClearKeyConfigEntry... entries) {
        super(null, UUID);
        // The varargs array is stored as passed and returned as is by getEntries.
        this.entries = entries;
    }

    public ClearKeyConfigEntry[] getEntries() {
        return entries;
    }
}
