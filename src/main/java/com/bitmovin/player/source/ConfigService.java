/*
 * The single source the player's parts read configuration from. Of these values, only the playlist
 * options can be replaced after creation, through setPlaylistOptions.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistOptions;

/**
 * The configuration the player was created with, the options of the playlist it plays, and the
 * values the licence check and the impression report send.
 */
public interface ConfigService {
    PlayerConfig getPlayerConfig();

    /**
     * Kotlin callers read this as playlistConfig, as PlayerModule does.
     */
    PlaylistOptions getPlaylistConfig();

    /**
     * Because this setter's name does not match getPlaylistConfig, Kotlin sees no playlistConfig
     * var, only a read-only property and this method.
     */
    void setPlaylistOptions(PlaylistOptions options);

    /** The app's package name, which the licence is bound to. */
    String domain();

    /** The player's version. */
    String version();

    /** The licence check's longest delay, in seconds. */
    double delayBase();

    /** Where the licence check is posted. */
    String licenseUrl();

    /** Connection timeout of the licence request, in milliseconds. */
    int timeout();

    /** Where the impression report is posted. */
    String impressionUrl();

    String getPlatform();

    String getPlatformType();

    /** The language the player is integrated from, or null when unknown. */
    String getIntegrationLanguage();

    /** A live stream whose maximum time shift is at or below this (seconds) can be shifted. */
    double getTimeShiftThreshold();

    /** How close (seconds) to the start of the time shift window playback may go. */
    double getTimeShiftMargin();
}
