/*
 * Contract for combining programmatic, gyroscope and touch input into one viewing direction.
 * update(dt) advances the state, getViewingDirection reads the result, and setSource reloads the
 * per-source settings.
 */
package com.bitmovin.player.vr2;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.source.SourceProvider;

public interface ViewingDirectionController {
  public void disableGyroscope();
  public void disableTouchControl();
  public void enableGyroscope();
  public OrientationProvider getGyroscopicOrientationProvider();
  public OrientationProvider getTouchOrientationProvider();
  public ViewingDirection getViewingDirection();
  public double getViewingDirectionChangeEventInterval();
  public double getViewingDirectionChangeThreshold();
  public boolean isGyroscopeEnabled();
  public boolean isTouchControlEnabled();
  public void moveViewingDirection(Vector3 target);
  public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);
  public void setTouchOrientationProvider(OrientationProvider orientationProvider);
  public void setViewingDirection(ViewingDirection newDirection);
  public void setViewingDirectionChangeEventInterval(double interval);
  public void setViewingDirectionChangeThreshold(double threshold);
  public void setSource(SourceProvider sourceProvider);
  /**
   * In DefaultViewingDirectionController this is the only method that recomputes the direction and
   * emits change events, so it has to be called repeatedly.
   */
  public void update(double dt);
  void enableTouchControl();
}
