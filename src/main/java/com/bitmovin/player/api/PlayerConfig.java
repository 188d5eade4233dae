/*
 * Holds the player's licence key and one object per settings area, handed to the player factory at
 * creation. Each sub-config starts as a fresh default object owned by this instance, except the
 * network config, which starts null. Getters return the stored object itself. An app can change a
 * setting either by editing what a getter returns or by replacing it through a setter.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.api.advertising.AdvertisingConfig;
import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.bitmovin.player.api.live.LiveConfig;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.api.ui.StyleConfig;

/**
 * Everything a player is created with. A null key means the key is read from the app's manifest.
 */
public class PlayerConfig {
    private String key;
    /**
     * A separate default object per PlayerConfig, so two configs share settings only when a setter
     * stores the same object in both.
     */
    private PlaybackConfig playbackConfig = new PlaybackConfig();
    private StyleConfig styleConfig = new StyleConfig();
    private AdvertisingConfig advertisingConfig = new AdvertisingConfig();
    private RemoteControlConfig remoteControlConfig = new RemoteControlConfig();
    private AdaptationConfig adaptationConfig = new AdaptationConfig();
    private TweaksConfig tweaksConfig = new TweaksConfig();
    private LiveConfig liveConfig = new LiveConfig();
    private LicensingConfig licensingConfig = new LicensingConfig();
    /**
     * The only sub-config with no default, so callers of getNetworkConfig must expect null.
     */
    private NetworkConfig networkConfig;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the object itself, so edits such as turning on autoplay reach this config with no
     * setter call.
     */
    public PlaybackConfig getPlaybackConfig() {
        return playbackConfig;
    }

    /**
     * Stores the reference as given, like every setter here. A null stored this way is returned by
     * the getter as it is.
     */
    public void setPlaybackConfig(PlaybackConfig playbackConfig) {
        this.playbackConfig = playbackConfig;
    }

    public StyleConfig getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(StyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    public AdvertisingConfig getAdvertisingConfig() {
        return advertisingConfig;
    }

    public void setAdvertisingConfig(AdvertisingConfig advertisingConfig) {
        this.advertisingConfig = advertisingConfig;
    }

    public RemoteControlConfig getRemoteControlConfig() {
        return remoteControlConfig;
    }

    public void setRemoteControlConfig(RemoteControlConfig remoteControlConfig) {
        this.remoteControlConfig = remoteControlConfig;
    }

    public AdaptationConfig getAdaptationConfig() {
        return adaptationConfig;
    }

    public void setAdaptationConfig(AdaptationConfig adaptationConfig) {
        this.adaptationConfig = adaptationConfig;
    }

    public TweaksConfig getTweaksConfig() {
        return tweaksConfig;
    }

    public void setTweaksConfig(TweaksConfig tweaksConfig) {
        this.tweaksConfig = tweaksConfig;
    }

    public LiveConfig getLiveConfig() {
        return liveConfig;
    }

    public void setLiveConfig(LiveConfig liveConfig) {
        this.liveConfig = liveConfig;
    }

    public LicensingConfig getLicensingConfig() {
        return licensingConfig;
    }

    public void setLicensingConfig(LicensingConfig licensingConfig) {
        this.licensingConfig = licensingConfig;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public void setNetworkConfig(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }
}
