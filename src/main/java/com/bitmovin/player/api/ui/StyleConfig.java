/*
 * A mutable bean with plain getters and setters and no checks. Fields never set stay null, and
 * hideFirstFrame stays false, so the player sees whatever the last setter call stored.
 */
package com.bitmovin.player.api.ui;

/**
 * The web UI's script and style sheets (URLs) and whether the first frame stays hidden until playback starts.
 */
public class StyleConfig {
    private String playerUiJs;
    private String playerUiCss;
    private String supplementalPlayerUiCss;
    private boolean hideFirstFrame;

    public String getPlayerUiJs() {
        return playerUiJs;
    }

    public void setPlayerUiJs(String playerUiJs) {
        this.playerUiJs = playerUiJs;
    }

    public String getPlayerUiCss() {
        return playerUiCss;
    }

    public void setPlayerUiCss(String playerUiCss) {
        this.playerUiCss = playerUiCss;
    }

    public String getSupplementalPlayerUiCss() {
        return supplementalPlayerUiCss;
    }

    public void setSupplementalPlayerUiCss(String supplementalPlayerUiCss) {
        this.supplementalPlayerUiCss = supplementalPlayerUiCss;
    }

    public boolean isHideFirstFrame() {
        return hideFirstFrame;
    }

    public void setHideFirstFrame(boolean hideFirstFrame) {
        this.hideFirstFrame = hideFirstFrame;
    }
}
