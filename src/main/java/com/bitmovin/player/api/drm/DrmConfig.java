/*
 * Holds the settings shared by every DRM system. The licence URL and UUID are fixed in the
 * constructor, which is how subclasses set their system; the other fields are mutable settings
 * with defaults.
 */
package com.bitmovin.player.api.drm;

import java.util.Map;
import java.util.UUID;

/**
 * A DRM system (by its UUID) and where its licences come from.
 */
public class DrmConfig {
    /**
     * Final and set only by the constructor; ClearKeyConfig passes null here.
     */
    private final String licenseUrl;
    private final UUID uuid;
    /**
     * Null until setHttpHeaders is called.
     */
    private Map<String, String> httpHeaders;
    /**
     * Defaults to false.
     */
    private boolean keepDrmSessionsAlive;
    /**
     * Defaults to true, so renewal in place is used unless turned off.
     */
    private boolean licenseRenewable = true;

    public DrmConfig(String licenseUrl, UUID uuid) {
        this.licenseUrl = licenseUrl;
        this.uuid = uuid;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public boolean shouldKeepDrmSessionsAlive() {
        return keepDrmSessionsAlive;
    }

    public void setKeepDrmSessionsAlive(boolean keepDrmSessionsAlive) {
        this.keepDrmSessionsAlive = keepDrmSessionsAlive;
    }

    /**
     * Whether a stored offline licence is renewed in place; if not, it is released and downloaded again.
     */
    public boolean isLicenseRenewable() {
        return licenseRenewable;
    }

    public void setLicenseRenewable(boolean licenseRenewable) {
        this.licenseRenewable = licenseRenewable;
    }
}
