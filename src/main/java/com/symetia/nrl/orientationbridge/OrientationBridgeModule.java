/*
 * Lets JavaScript lock the screen to portrait or landscape, unlock it, read the current lock, and
 * be told when the lock changes. Lock and unlock calls go to the current activity only if it
 * implements Rotateable; otherwise they do nothing and JS is not told. Both the read and the
 * change event turn an ActivityInfo requested-orientation value into one of the ORIENTATION_LOCK
 * codes through resolveOrientationLock, and wrap it in a map under "orientationLock". Change
 * events reach JS only after onHostResume has registered this module as an OrientationListener
 * with a MainActivity, which then calls onOrientationLockChange.
 */
package com.symetia.nrl.orientationbridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.symetia.nrl.MainActivity;
import com.symetia.nrl.Rotateable;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Bridge to allow application lock/unlock the screen orientation.
 */
public class OrientationBridgeModule
        extends ReactContextBaseJavaModule
        implements OrientationListener, LifecycleEventListener {

    private static final String REACT_CLASS = "OrientationBridge";

    /**
     * Exported through getConstants so JS can subscribe using the constant and not a copied
     * string.
     */
    private static final String LOCK_CHANGE_EVENT = "ORIENTATION_LOCK_CHANGE_EVENT";

    /**
     * The codes sent to JS; UNSUPPORTED stands for any requested orientation the switch in
     * resolveOrientationLock does not list.
     */
    public static final int ORIENTATION_LOCK_UNSPECIFIED = 0;

    public static final int ORIENTATION_LOCK_PORTRAIT = 1;

    public static final int ORIENTATION_LOCK_SENSOR_LANDSCAPE = 2;

    public static final int ORIENTATION_LOCK_SENSOR = 3;

    public static final int ORIENTATION_LOCK_UNSUPPORTED = 4;

    public OrientationBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Needed for onHostResume to run; onCatalystInstanceDestroy removes it again.
        reactContext.addLifecycleEventListener(this);
    }

    /**
     * Gets the name of this native module.
     */
    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Defines the event constants accessible from native java in JS.
     */
    @Nonnull
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("LOCK_CHANGE_EVENT", LOCK_CHANGE_EVENT);
        return constants;
    }
    @ReactMethod
    public void lockToPortrait() {
        Activity currentActivity = getCurrentActivity();
        // instanceof is false for null, so when there is no activity this is also a no-op.
        if (currentActivity instanceof Rotateable) {
            ((Rotateable) currentActivity).rotateToPortrait();
        }
    }

    @ReactMethod()
    public void lockToLandscape() {
        Activity currentActivity = getCurrentActivity();

        if (currentActivity instanceof Rotateable) {
            ((Rotateable) currentActivity).rotateToLandscape();
        }
    }

    @ReactMethod
    public void unlockAllOrientations() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof Rotateable) {
            ((Rotateable) currentActivity).unlockAllOrientations();
        }
    }

    @ReactMethod
    public void getOrientationLock(@Nonnull final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // The result when there is no activity; it is the same code that
        // SCREEN_ORIENTATION_UNSPECIFIED maps to, so JS cannot tell the two apart.
        int orientationLock = ORIENTATION_LOCK_UNSPECIFIED;

        if (currentActivity != null) {
            int requestedOrientation = currentActivity.getRequestedOrientation();
            orientationLock = resolveOrientationLock(requestedOrientation);
        }
        // The payload has the same shape as the change event, for example {orientationLock: 1} for
        // portrait.
        promise.resolve(buildEventParams(orientationLock));
    }

    @Nonnull
    private WritableMap buildEventParams(final int orientationLock) {
        final WritableMap params = Arguments.createMap();
        // The map key JS reads in both the promise result and the event.
        params.putInt("orientationLock", orientationLock);
        return params;
    }

    /**
     * Called when the host activity is resumed. Registers this module as an
     * orientation listener of the main activity.
     */
    @Override
    public void onHostResume() {
        // Only MainActivity accepts listeners, not every Rotateable; this runs on every resume, so
        // the same instance is passed to addOrientationListener each time.
        final Activity currentActivity = getReactApplicationContext().getCurrentActivity();
        if (currentActivity instanceof MainActivity) {
            ((MainActivity) currentActivity).addOrientationListener(OrientationBridgeModule.this);
        }
    }

    /**
     * Called when the host activity is paused.
     */
    @Override
    public void onHostPause() {
    }

    /**
     * Called when the host activity is destroyed.
     */
    @Override
    public void onHostDestroy() {
    }

    /**
     * Called when the React instance is destroyed.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        // The super call comes first, before this module's own listener is removed.
        super.onCatalystInstanceDestroy();
        final ReactApplicationContext context = getReactApplicationContext();
        // Stops lifecycle callbacks for this module once the React instance is destroyed.
        context.removeLifecycleEventListener(this);
    }

    /**
     * Callback for when the app's orientation changes.
     *
     * @param orientationLock the activity's requested orientation.
     */
    @Override
    public void onOrientationLockChange(int orientationLock) {

        // The argument is the raw requested orientation and is translated before sending; for
        // example SCREEN_ORIENTATION_SENSOR_LANDSCAPE becomes 2 and is sent as {orientationLock:
        // 2}.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(LOCK_CHANGE_EVENT, buildEventParams(resolveOrientationLock(orientationLock)));
    }

    private int resolveOrientationLock(int requestedOrientation) {
        int orientationLock;
        // Only four requested orientations map to their own code; SCREEN_ORIENTATION_LANDSCAPE or
        // REVERSE_PORTRAIT, for example, fall to default and give 4.
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientationLock = ORIENTATION_LOCK_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                orientationLock = ORIENTATION_LOCK_SENSOR_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                orientationLock = ORIENTATION_LOCK_SENSOR;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                orientationLock = ORIENTATION_LOCK_UNSPECIFIED;
                break;
            default:
                orientationLock = ORIENTATION_LOCK_UNSUPPORTED;
                break;
        }
        return orientationLock;
    }
}
