/*
 * Holds casting settings as plain mutable fields behind getters and setters; nothing is checked or
 * copied, so the map given to setCustomReceiverConfig is the same object the getter returns, and
 * later changes to it show through.
 */
package com.bitmovin.player.api.casting;

import java.util.Map;

/**
 * Casting: whether it is on, the receiver's style sheet and custom settings, and which requests the
 * receiver sends with credentials.
 */
public class RemoteControlConfig {
    /**
     * Casting stays on until setCastEnabled(false) is called.
     */
    private boolean castEnabled = true;
    private String receiverStylesheetUrl;
    /**
     * Null until set; the reference is stored as given.
     */
    private Map<String, String> customReceiverConfig;
    /**
     * The three credential flags default to false, so each request kind goes without credentials
     * until its setter is called with true; their getters use the get prefix rather than is.
     */
    private boolean sendManifestRequestsWithCredentials;
    private boolean sendSegmentRequestsWithCredentials;
    private boolean sendDrmLicenseRequestsWithCredentials;

    public boolean isCastEnabled() {
        return castEnabled;
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    public Map<String, String> getCustomReceiverConfig() {
        return customReceiverConfig;
    }

    public void setCustomReceiverConfig(Map<String, String> customReceiverConfig) {
        this.customReceiverConfig = customReceiverConfig;
    }

    public boolean getSendManifestRequestsWithCredentials() {
        return sendManifestRequestsWithCredentials;
    }

    public void setSendManifestRequestsWithCredentials(boolean value) {
        sendManifestRequestsWithCredentials = value;
    }

    public boolean getSendSegmentRequestsWithCredentials() {
        return sendSegmentRequestsWithCredentials;
    }

    public void setSendSegmentRequestsWithCredentials(boolean value) {
        sendSegmentRequestsWithCredentials = value;
    }

    public boolean getSendDrmLicenseRequestsWithCredentials() {
        return sendDrmLicenseRequestsWithCredentials;
    }

    public void setSendDrmLicenseRequestsWithCredentials(boolean value) {
        sendDrmLicenseRequestsWithCredentials = value;
    }
}
