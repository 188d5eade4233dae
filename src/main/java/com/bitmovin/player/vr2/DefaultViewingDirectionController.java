/*
 * Produces the VR viewing direction by adding gyroscope and touch offsets to a programmatic tween,
 * clamping the sum to the active source's viewing window and emitting throttled change events.
 * Each update(dt) advances the tween, adds dt to the event timer, rebuilds the sum, tests it
 * against the last reported direction and stores the clamped result for getViewingDirection.
 * initialize() runs in the constructor and on every setSource, rebuilding the tween, the gyroscope
 * provider and the reported state from the source's VrConfig; the touch provider only comes from
 * outside.
 */
package com.bitmovin.player.vr2;

import android.content.Context;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrViewingWindowConfig;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.vr.ViewingDirectionKt;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultViewingDirectionController implements ViewingDirectionController {

  private static final Logger LOG = LoggerFactory.getLogger(DefaultViewingDirectionController.class);

  /**
   * Replaced by a new GyroscopicOrientationProvider on each initialize(). If that constructor
   * throws, the previous value stays, which is null before the first success.
   */
  private OrientationProvider gyroscopeProvider;
  /**
   * Set only through setTouchOrientationProvider. While it is null, the touch methods do nothing
   * and isTouchControlEnabled returns false.
   */
  private OrientationProvider touchProvider;

  // The current viewing direction is the sum of the viewing direction dictated
  // by the programmatically controlled directionTracker and the two
  // interactive modes gyroscopeProvider and touchProvider
  private ViewingDirectionTween directionTracker;
  private ViewingDirection viewingDirection;
  private ViewingDirection targetDirection;
  /**
   * The threshold is measured from this reported direction rather than from the previous frame, so
   * slow drift still adds up to an event.
   */
  private ViewingDirection lastReported;

  /**
   * Uses the same unit as update's dt. The active source's VrConfig overrides both this and
   * threshold in initialize().
   */
  private double eventInterval = 0.25;
  private double threshold = 5.0;
  private double elapsedSinceEvent = 0;
  private boolean wasBeyondThreshold = false;

  private SourceProvider playerSource;

  private Context context;

  private final PlayerEventEmitter eventEmitter;

  @Inject
  public DefaultViewingDirectionController(Context context, PlayerEventEmitter eventEmitter) {
    this.context = context;
    this.eventEmitter = eventEmitter;
    // playerSource is always null during construction, so initialize() uses a zero start direction
    // and the default interval and threshold here; setSource applies the active source's.
    initialize();
  }

  @Override
  public void setSource(SourceProvider sourceProvider) {
    playerSource = sourceProvider;
    initialize();
  }

  @Override
  public void disableGyroscope() {
    if (gyroscopeProvider != null) {
      gyroscopeProvider.disable();
    }
  }

  @Override
  public void disableTouchControl() {
    if (touchProvider != null) {
      touchProvider.disable();
    }
  }

  @Override
  public void enableGyroscope() {
    if (gyroscopeProvider != null) {
      gyroscopeProvider.enable();
    }
  }

  @Override
  public OrientationProvider getGyroscopicOrientationProvider() {
    return gyroscopeProvider;
  }

  @Override
  public OrientationProvider getTouchOrientationProvider() {
    return touchProvider;
  }

  @Override
  public ViewingDirection getViewingDirection() {
    return viewingDirection;
  }

  @Override
  public double getViewingDirectionChangeEventInterval() {
    return eventInterval;
  }

  @Override
  public double getViewingDirectionChangeThreshold() {
    return threshold;
  }

  @Override
  public boolean isGyroscopeEnabled() {
    if (gyroscopeProvider != null) {
      return gyroscopeProvider.isEnabled();
    }
    return false;
  }

  @Override
  public boolean isTouchControlEnabled() {
    if (touchProvider != null) {
      return touchProvider.isEnabled();
    }
    return false;
  }

  @Override
  public void moveViewingDirection(Vector3 target) {
    directionTracker.setTarget(target);
  }

  @Override
  public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
    gyroscopeProvider = orientationProvider;
  }

  @Override
  public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
    touchProvider = orientationProvider;
  }

  @Override
  public void setViewingDirection(ViewingDirection newDirection) {
    // Replaces the tween's base direction and cancels a running move. Gyroscope and touch offsets
    // are still added, and getViewingDirection shows the change only after the next update.
    directionTracker.setViewingDirection(newDirection);
  }

  @Override
  public void setViewingDirectionChangeEventInterval(double interval) {
    eventInterval = interval;
  }

  @Override
  public void setViewingDirectionChangeThreshold(double threshold) {
    this.threshold = threshold;
  }

  @Override
  public void update(double dt) {
    // The tween advances before the sum is rebuilt, so this frame already includes its step. The
    // timer grows before maybeEmitChange reads it.
    directionTracker.advance(dt);
    elapsedSinceEvent += dt;
    updateDirection();
  }

  /**
   * Example with threshold 5 and interval 0.25, starting at yaw 0. Yaw 6 emits Change at once and
   * records 6, and frames within the next 0.25 are skipped. After that, yaw 13 (7 from 6) emits
   * Change again. If the view then rests, the first frame after another 0.25 emits Changed and the
   * burst ends.
   */
  private void maybeEmitChange() {

    boolean isBeyondThreshold = isBeyondThreshold(targetDirection, lastReported, threshold);
    boolean canEmit = elapsedSinceEvent >= eventInterval;

    if (!canEmit && wasBeyondThreshold) {
      // while the direction keeps changing, events are only sent once per eventInterval seconds
      return;
    }

    if (isBeyondThreshold) {
      eventEmitter.emit(new PlayerEvent.VrViewingDirectionChange());
      elapsedSinceEvent = 0;
      lastReported = ViewingDirectionKt.copy(targetDirection);
      wasBeyondThreshold = true;
    } else if (wasBeyondThreshold) {
      eventEmitter.emit(new PlayerEvent.VrViewingDirectionChanged());
      elapsedSinceEvent = 0;
      lastReported = ViewingDirectionKt.copy(targetDirection);
      wasBeyondThreshold = false;
    }
  }

  private void initialize() {
    ViewingDirection newViewingDirection = new ViewingDirection(0, 0, 0);

    if (playerSource != null) {
      Source source = playerSource.getActiveSource();
      if (source != null) {
        VrConfig vrConfig = source.getConfig().getVrConfig();
        // The third constructor argument is yaw, as the (pitch, roll, yaw) order in
        // clampToViewingWindow shows. The view therefore starts at the configured yaw, with zero
        // pitch and roll.
        newViewingDirection = new ViewingDirection(0, 0, vrConfig.getStartPosition());
        eventInterval = vrConfig.getViewingDirectionChangeEventInterval();
        threshold = vrConfig.getViewingDirectionChangeThreshold();
      }
    }

    directionTracker = new ViewingDirectionTween(newViewingDirection);

    // The enabled state carries over to the new gyroscope provider. If the old one was enabled, it
    // is disabled and the new one enabled; otherwise the new one starts disabled.
    OrientationProvider previousProvider = gyroscopeProvider;
    boolean wasEnabled = gyroscopeProvider != null ? gyroscopeProvider.isEnabled() : false;
    try {
      gyroscopeProvider = new GyroscopicOrientationProvider(context);
      if (wasEnabled) {
        previousProvider.disable();
        gyroscopeProvider.enable();
      }
    } catch (java.lang.UnsupportedOperationException ex) {
      LOG.error("gyroscopic orientation controlling is not supported");
    }

    viewingDirection = ViewingDirectionKt.copy(newViewingDirection);

    lastReported = ViewingDirectionKt.copy(newViewingDirection);
    targetDirection = new ViewingDirection(0, 0, 0);
  }

  @Override
  public void enableTouchControl() {
    if (touchProvider != null) {
      touchProvider.enable();
    }
  }

  private void updateDirection() {
    targetDirection = ViewingDirectionKt.copy(directionTracker.getViewingDirection());
    if (gyroscopeProvider != null) {
      targetDirection = ViewingDirectionKt.plus(targetDirection, gyroscopeProvider.getViewingDirection());
    }
    if (touchProvider != null) {
      targetDirection = ViewingDirectionKt.plus(targetDirection, touchProvider.getViewingDirection());
    }
    // Events are judged on the unclamped sum. Motion past a viewing-window edge can therefore
    // still emit, even though the stored direction stays at the edge.
    maybeEmitChange();
    targetDirection = clampToViewingWindow(targetDirection);
    viewingDirection = ViewingDirectionKt.copy(targetDirection);
  }

  /**
   * Without an active source or a viewing window, the input is returned unchanged. Example: a
   * window of yaw -90..90 and pitch -30..30 turns yaw 120, pitch -40 into yaw 90, pitch -30; roll
   * is never clamped.
   */
  private ViewingDirection clampToViewingWindow(ViewingDirection viewingDirection) {
    if (playerSource == null) {
      return viewingDirection;
    }
    Source source = playerSource.getActiveSource();
    if (source == null) {
      return viewingDirection;
    }
    VrViewingWindowConfig viewingWindow = source.getConfig().getVrConfig().getViewingWindow();
    if (viewingWindow == null) {
      return viewingDirection;
    }
    double newYaw = viewingDirection.getYaw();
    double newPitch = viewingDirection.getPitch();
    newYaw = Math.max(viewingWindow.getMinYaw(), Math.min(newYaw, viewingWindow.getMaxYaw()));
    newPitch = Math.max(viewingWindow.getMinPitch(), Math.min(newPitch, viewingWindow.getMaxPitch()));
    return new ViewingDirection(newPitch, viewingDirection.getRoll(), newYaw);
  }

  /**
   * Yaw and pitch are tested together as a Euclidean distance, and roll on its own; both tests
   * need strictly more than the threshold. With threshold 5, yaw 3 and pitch 4 give exactly 5 and
   * do not count, while a roll difference of 6 alone does.
   */
  private boolean isBeyondThreshold(ViewingDirection a, ViewingDirection b, double threshold) {
    double deltaYaw = Math.abs(a.getYaw() - b.getYaw());
    double deltaPitch = Math.abs(a.getPitch() - b.getPitch());
    double deltaRoll = Math.abs(a.getRoll() - b.getRoll());
    return Math.sqrt(deltaYaw  * deltaYaw + deltaPitch * deltaPitch) > threshold
      || deltaRoll > threshold;
  }

}
