/*
 * Reports the Android fine-location permission to JavaScript as an integer code, both through
 * promises and through an event sent each time the host activity resumes. getPermission is the one
 * place the code is worked out: below Android M it is always authorized, and otherwise it combines
 * a runtime permission check with a boolean flag kept in the current activity's private
 * SharedPreferences. requestGeolocationPermission only sets that flag, so "denied" can be told
 * apart from "never asked" only after it has run. The constructor registers the module for
 * lifecycle callbacks, and those callbacks drive the resume event.
 */
package com.symetia.nrl.geolocationbridge;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collections;
import java.util.Map;

public class GeolocationBridgeModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * JavaScript receives these integers as they are, so changing a value changes what the JS side
     * sees.
     */
    private static final int PERMISSION_UNDETERMINED = 0;
    private static final int PERMISSION_DENIED = 2;
    private static final int PERMISSION_AUTHORIZED = 3;
    private static final String REACT_CLASS = "GeolocationBridge";
    /**
     * Activity.getPreferences opens a file tied to the activity class, so a different activity
     * would not see this flag.
     */
    private static final String SHARED_PREF_HAS_PROMPTED_KEY = "hasPromptedLocation";
    private static final String PERMISSION_CHANGED_EVENT = "GeolocationPermissionChanged";

    public GeolocationBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onHostResume is never called and no permission event is sent.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The event name is not exported here, so JS must subscribe with the literal
        // "GeolocationPermissionChanged".
        return Collections.emptyMap();
    }

    @ReactMethod
    public void getGeolocationPermissionState(Promise promise) {
        // Resolves with 0, 2 or 3 and has no rejection path.
        promise.resolve(getPermission());
    }

    @ReactMethod
    public void requestGeolocationPermission(Promise promise) {
        // Only records that a prompt happened, then resolves with the current permission state.
        // getCurrentActivity() may return null; then nothing is recorded and the state is
        // undetermined.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(getPermission());
            return;
        }
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
        sharedPreferencesEditor.putBoolean(SHARED_PREF_HAS_PROMPTED_KEY, true);
        // commit writes synchronously, and the flag is visible to the getPermission call on the
        // next line.
        sharedPreferencesEditor.commit();
        promise.resolve(getPermission());
    }

    private int getPermission() {
        // Runtime permissions start at API 23; earlier devices grant at install, so the result is
        // authorized there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PERMISSION_AUTHORIZED;
        }

        Activity activity = getCurrentActivity();

        if (activity == null) {
            return PERMISSION_UNDETERMINED;
        }

        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        boolean hasRequestedPermissionBefore = preferences.getBoolean(SHARED_PREF_HAS_PROMPTED_KEY, false);
        // Example: granted gives 3 whatever the flag says; not granted with no flag gives 0; not
        // granted after a recorded prompt gives 2.
        boolean hasGrantedPermission = getReactApplicationContext().checkSelfPermission(ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if(hasGrantedPermission) {
            return PERMISSION_AUTHORIZED;
        }

        if(!hasRequestedPermissionBefore) {
            return PERMISSION_UNDETERMINED;
        }
        return PERMISSION_DENIED;
    }

    //Trigger event on App Resume
    @Override
    public void onHostResume() {
        // Sent on every resume, even if the code is unchanged, so JS sees changes made in system
        // settings while the app was in the background.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PERMISSION_CHANGED_EVENT, getPermission());
    }

    /**
     * Pause and destroy need no handling; only resume emits.
     */
    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
