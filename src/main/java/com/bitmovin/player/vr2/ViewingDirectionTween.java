/*
 * Moves the programmatic part of the viewing direction. setTarget starts a movement that advance
 * applies through plusScaled on each step, until more than 0.1 of accumulated dt has passed.
 * setViewingDirection jumps directly and cancels any movement. The enabled flag only answers
 * isEnabled and never gates advance.
 */
package com.bitmovin.player.vr2;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.vr.ViewingDirectionKt;

class ViewingDirectionTween implements OrientationProvider {

  private double elapsed = 0;
  private double threshold = 0.1;
  private ViewingDirection viewingDirection;
  private Vector3 target;
  private boolean enabled;

  public ViewingDirectionTween(ViewingDirection viewingDirection) {
    this.viewingDirection = ViewingDirectionKt.copy(viewingDirection);
  }

  public void advance(double dt) {
    Vector3 target = this.target;
    if (target == null) {
      return;
    }
    elapsed += dt;
    viewingDirection = ViewingDirectionKt.plusScaled(viewingDirection, target, dt);
    // The step that crosses the limit is still applied. With dt 0.016 the target clears after the
    // seventh step, at 0.112.
    if (elapsed > threshold) {
      this.target = null;
      elapsed = 0;
    }
  }

  @Override
  public ViewingDirection getViewingDirection() {
    return viewingDirection;
  }

  @Override
  public void disable() {
    enabled = false;
  }

  @Override
  public void enable() {
    enabled = true;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  public void setTarget(Vector3 target) {
    elapsed = 0;
    // A new Vector3 is built from the caller's components, so the tween does not keep the caller's
    // object.
    this.target = new Vector3(target.getPhi(), target.getX(), target.getY());
  }

  public void setViewingDirection(ViewingDirection viewingDirection) {
    elapsed = 0;
    target = null;
    this.viewingDirection = ViewingDirectionKt.copy(viewingDirection);
  }
}
