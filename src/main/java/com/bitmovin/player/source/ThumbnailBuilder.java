/*
 * Answers configuration queries from three places: the PlayerConfig fixed at construction, a
 * PlaylistOptions that setPlaylistOptions replaces, and the Android Context for the package name
 * and two string resources. Every other answer is a constant, so it is the same on each call and
 * cannot be changed at run time.
 */
package com.bitmovin.player.source;

import android.content.Context;

import com.bitmovin.player.R;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistOptions;

/**
 * The player's {@link ConfigService}: answers from the {@link PlayerConfig} it was built with and
 * the options of the playlist being loaded. The licence and impression addresses are the resources
 * {@code player_license_url} and {@code player_impression_url}.
 */
public final class ThumbnailBuilder implements ConfigService {
    private final Context context;
    private final PlayerConfig playerConfig;
    /**
     * Starts as a default PlaylistOptions, so getPlaylistConfig has a value before any playlist is
     * loaded; setPlaylistOptions replaces it whole, storing whatever it is given.
     */
    private PlaylistOptions playlistOptions = new PlaylistOptions();

    public ThumbnailBuilder(Context context, PlayerConfig playerConfig) {
        this.context = context;
        this.playerConfig = playerConfig;
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public PlaylistOptions getPlaylistConfig() {
        return playlistOptions;
    }

    @Override
    public void setPlaylistOptions(PlaylistOptions options) {
        playlistOptions = options;
    }

    @Override
    public String domain() {
        // The package name of the app whose Context was passed in, so the value differs per
        // embedding app, not per player.
        return context.getPackageName();
    }

    @Override
    public String version() {
        return "3.24.2";
    }

    @Override
    public double delayBase() {
        return 30.0;
    }

    @Override
    public String licenseUrl() {
        // Looked up through the Context on every call rather than cached.
        return context.getString(R.string.player_license_url);
    }

    @Override
    public int timeout() {
        return 30_000;
    }

    @Override
    public String impressionUrl() {
        return context.getString(R.string.player_impression_url);
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getPlatformType() {
        return "android";
    }

    @Override
    public String getIntegrationLanguage() {
        return "kotlin";
    }

    @Override
    public double getTimeShiftThreshold() {
        return -40.0;
    }

    @Override
    public double getTimeShiftMargin() {
        return 2.0;
    }
}
