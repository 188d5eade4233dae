/*
 * Configures Widevine by passing its fixed UUID and the given licence URL to DrmConfig, and adds
 * two optional byte-transform callbacks and a preferred security level.
 */
package com.bitmovin.player.api.drm;

public class WidevineConfig extends DrmConfig {
    /**
     * Passed to super in the constructor, so every WidevineConfig reports this UUID.
     */
    public static final java.util.UUID UUID = new java.util.UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Both callbacks stay null until set.
     */
    private PrepareMessageCallback prepareMessageCallback;
    private PrepareLicenseCallback prepareLicenseCallback;
    private String preferredSecurityLevel;

    public WidevineConfig(String licenseUrl) {
        super(licenseUrl, UUID);
    }

    public PrepareMessageCallback getPrepareMessageCallback() {
        return prepareMessageCallback;
    }

    public void setPrepareMessageCallback(PrepareMessageCallback prepareMessageCallback) {
        this.prepareMessageCallback = prepareMessageCallback;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return prepareLicenseCallback;
    }

    public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
        this.prepareLicenseCallback = prepareLicenseCallback;
    }

    /**
     * "L1" to "L3", or null for the device's default.
     */
    public String getPreferredSecurityLevel() {
        return preferredSecurityLevel;
    }

    /**
     * The value is stored unchecked; nothing here limits it to the documented levels.
     */
    public void setPreferredSecurityLevel(String preferredSecurityLevel) {
        this.preferredSecurityLevel = preferredSecurityLevel;
    }
}
