/*
 * Turns single-pointer drags into an accumulated viewing-direction offset. onTouchEvent records
 * the point on ACTION_DOWN and sums movement on ACTION_MOVE until it has travelled more than 10
 * units, then applies each move's delta to the direction. ACTION_UP ends the gesture and consumes
 * the event only when a drag happened. The offset persists: disable() stops new gestures but never
 * resets it.
 */
package com.bitmovin.player.vr2;

import android.view.MotionEvent;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.vr.ViewingDirectionKt;

public class TouchOrientationProvider implements OrientationProvider {

  private static class Point2D {
    private float x;
    private float y;

    public Point2D(float x, float y) {
      this.x = x;
      this.y = y;
    }

    public void translate(float x, float y) {
      this.x += x;
      this.y += y;
    }

    public float getX() {
      return x;
    }

    public float getY() {
      return y;
    }

    public void set(float x, float y) {
      this.x = x;
      this.y = y;
    }

    public float length() {
      return (float)Math.sqrt(x*x + y*y);
    }
  }

  private ViewingDirection viewingDirection = new ViewingDirection(0, 0, 0);
  private Point2D lastPoint;
  /**
   * Holds movement not yet applied; it carries over between moves until its length exceeds 10.
   */
  private Point2D dragDelta = new Point2D(0, 0);
  private boolean dragging;
  private boolean enabled;

  public boolean onTouchEvent(MotionEvent event) {
    final int actionIndex = event.getActionIndex();

    // Only handle the first event, secondary events occur in multitouch cases
    // and should not affect this event, therefore we ignore them.
    if (actionIndex != 0 || (lastPoint == null && !enabled)) {
      // Also reached when disabled with no gesture running. A drag begun while enabled keeps being
      // tracked through ACTION_UP, even if disable() is called mid-gesture.
      return false;
    }

    boolean consumeTouch = false;

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        dragging = false;
        lastPoint = new Point2D(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_MOVE:
        consumeTouch = handleMove(event);
        break;
      case MotionEvent.ACTION_UP:
        lastPoint = null;
        if (dragging) {
          consumeTouch = true;
          dragging = false;
        }
        break;
    }

    return consumeTouch;
  }

  private boolean handleMove(MotionEvent event) {
    Point2D last = lastPoint;
    if (last == null) {
      return false;
    }
    final Point2D currentPoint = new Point2D(event.getX(), event.getY());
    lastPoint = currentPoint;
    final float dx = currentPoint.getX() - last.getX();
    final float dy = currentPoint.getY() - last.getY();
    if (dx == dy && dx == 0) {
      return false;
    }
    dragDelta.translate(dx, dy);
    // Example: moves of (4,3) give pending lengths 5, then 10 (not over 10), then 15, so the third
    // move applies (12,9). Once dragging, each move is applied directly.
    if (dragging || dragDelta.length() > 10)  {
      dragging = true;
      applyDrag(dragDelta.getX(), dragDelta.getY());
      dragDelta.set(0, 0);
      return true;
    }
    return false;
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
  public ViewingDirection getViewingDirection() {
    return viewingDirection;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  private void applyDrag(float x, float y) {
    // Vertical movement goes in the first angle slot and horizontal movement in the third,
    // matching the pitch, roll, yaw order of the ViewingDirection constructor.
    viewingDirection = ViewingDirectionKt.plusAngles(viewingDirection, y, 0, x);
  }
}
