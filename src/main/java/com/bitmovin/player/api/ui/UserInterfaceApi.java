/*
 * Player-side controls and queries for fullscreen and picture-in-picture, with a separate check
 * for whether picture-in-picture can be used at all.
 */
package com.bitmovin.player.api.ui;

public interface UserInterfaceApi {
    void enterFullscreen();

    void exitFullscreen();

    boolean isFullscreen();

    void enterPictureInPicture();

    void exitPictureInPicture();

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();
}
