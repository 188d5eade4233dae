/*
 * Turns the device's rotation-vector sensor into a ViewingDirection in degrees. enable() registers
 * the anonymous listener at game rate. Each sensor event converts the vector to a matrix, remaps
 * the axes, reads the angles, corrects roll for display rotation and measures yaw from the azimuth
 * seen first after enabling. getViewingDirection returns the latest result, and disable()
 * unregisters the listener and resets the direction to zero.
 */
package com.bitmovin.player.vr2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

class GyroscopicOrientationProvider implements OrientationProvider {

  private Context context;
  private SensorManager sensorManager;
  private WindowManager windowManager;

  private ViewingDirection viewingDirection;

  private Sensor rotationSensor;

  private boolean hasReference;
  private double referenceAzimuth;
  private boolean enabled;

  private SensorEventListener sensorListener = new SensorEventListener() {
    // These 16-element arrays are allocated once and refilled by every event; SensorManager
    // accepts this 4x4 matrix form.
    private float[] rotationMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    float[] orientationAngles = new float[3];

    @Override
    public void onSensorChanged(SensorEvent event) {
      // Convert the rotation vector into a rotation matrix.
      SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

      // Remap so that the device's -X and Z axes become the new X and Y axes.
      SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z, remappedMatrix);

      // getOrientation fills [azimuth, pitch, roll] in radians.
      SensorManager.getOrientation(remappedMatrix, orientationAngles);
      double pitch = Math.toDegrees(orientationAngles[1]);
      double azimuth = -Math.toDegrees(orientationAngles[0]);
      // compensate for the current display rotation
      double roll = Math.toDegrees(orientationAngles[2]) - displayRotationOffset();
      if (!hasReference) {
        // This condition ensures that upon startup the current orientation is always treated as "straight ahead"
        hasReference = true;
        referenceAzimuth = azimuth;
      }
      // Example: a reference azimuth of 30 and a current one of 45 give yaw 15. The first event
      // after enable() always yields yaw 0.
      double yaw = azimuth - referenceAzimuth;
      // The constructor order is pitch, roll, yaw.
      viewingDirection = new ViewingDirection(pitch, roll, yaw);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
      // ignored
    }
  };

  public GyroscopicOrientationProvider(Context context) {
    this.context = context;
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    if (rotationSensor == null) {
      // DefaultViewingDirectionController catches this and keeps its previous gyroscope provider.
      throw new UnsupportedOperationException();
    }
    viewingDirection = new ViewingDirection(0, 0, 0);
  }

  @Override
  public void disable() {
    // Repeated calls are no-ops, as they are in enable().
    if (!isEnabled()) {
      return;
    }
    sensorManager.unregisterListener(sensorListener);
    enabled = false;
    // Zeroed so that a disabled gyroscope adds nothing when its direction is summed with the
    // others.
    viewingDirection = new ViewingDirection(0,0,0);
  }

  @Override
  public void enable() {
    if (isEnabled()) {
      return;
    }
    // Clearing the flag makes the next event the new straight-ahead reference.
    hasReference = false;
    sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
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

  private double displayRotationOffset() {
    // Maps the display's Surface rotation constant to degrees, and unknown values count as 0.
    // Example: a display at ROTATION_90 lowers roll by 90.
    switch (windowManager.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
      case Surface.ROTATION_0:
      default:
        return 0;
    }
  }
}
