/*
 * A callback contract: the player asks the handler to enter or leave fullscreen, forwards
 * lifecycle calls to it, and queries the current state.
 */
package com.bitmovin.player.api.ui;

/**
 * Enters and leaves fullscreen for the player view, which forwards its host's lifecycle.
 */
public interface FullscreenHandler {
    boolean isFullscreen();

    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onResume();

    void onPause();

    void onDestroy();
}
