/*
 * Exposes a player's 360° controls. It offers two swappable orientation providers, gyroscope and
 * touch, and the current viewing direction with a way to move it. It also holds the interval and
 * threshold that govern viewing-direction change events, stereo and input toggles, and a hook to
 * install the renderer.
 */
package com.bitmovin.player.api.vr;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

public interface VrApi {
    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider value);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider value);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection value);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double value);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double value);

    boolean isGyroscopeEnabled();

    void setGyroscopeEnabled(boolean value);

    boolean isStereo();

    void setStereo(boolean value);

    boolean isTouchControlEnabled();

    void setTouchControlEnabled(boolean value);

    void moveViewingDirection(Vector3 direction);

    void setVrRenderer(VrRenderer renderer);
}
