/*
 * Lets JavaScript hide or show the system navigation bar and follow changes to its visibility. On
 * Android R and later, hide and show go through the window's WindowInsetsController; on older
 * versions they set legacy system-UI flags on the decor view. Both paths run on the UI thread,
 * resolve the promise with the string "true", and reject when there is no current activity.
 * registerSoftNavigationBarToggleListener posts this module, as a Runnable, to the UI thread; it
 * hides the bar and attaches itself as the visibility listener, so each later legacy visibility
 * change sends softNavigationBarToggle with isSoftNavigationBarHidden.
 */
package com.symetia.nrl.softnavigationbarbridge;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;

import timber.log.Timber;

public class SoftNavigationBarBridgeModule extends ReactContextBaseJavaModule implements View.OnSystemUiVisibilityChangeListener, Runnable {
    private static final String REACT_CLASS = "SoftNavigationBarBridge";
    /**
     * Selectors for setSystemInsetsController; they are boxed Integers, so the dispatch compares
     * them with equals.
     */
    private static final Integer INSETS_TYPE_HIDE = 1;
    private static final Integer INSETS_TYPE_SHOW = 2;
    private static final Integer INSETS_TYPE_APPEARANCE = 3;
    private static final Integer INSETS_TYPE_APPEARANCE_CLEAR = 4;
    private static final Integer INSETS_TYPE_BEHAVIOR = 5;

    public SoftNavigationBarBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        WritableMap params = Arguments.createMap();
        Timber.d(String.valueOf(visibility));
        // Bit test: any visibility with SYSTEM_UI_FLAG_HIDE_NAVIGATION set reports hidden true,
        // and 0 reports false.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
           params.putBoolean("isSoftNavigationBarHidden", false);
        } else {
            params.putBoolean("isSoftNavigationBarHidden", true);
        }
        this.sendEvent("softNavigationBarToggle", params);

    }

    @Override
    public void run() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // This replaces every other flag with HIDE_NAVIGATION alone; without an immersive flag
            // the system clears it on the next touch, which calls the listener below with the bar
            // shown.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }
    }

    private void sendEvent(String eventName, WritableMap params) {
        this.getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    // watch system Nav Bar
    @ReactMethod
    public void registerSoftNavigationBarToggleListener() {
        Activity activity = getCurrentActivity();
        // View changes must happen on the UI thread, which is why run is posted there; with no
        // activity nothing happens.
        if (activity != null) activity.runOnUiThread(this);
    }

    @ReactMethod
    public void hideNavigationBar(Promise promise) {
        // API 30 and later use the insets controller; API 19 to 29 use legacy flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int insets = WindowInsets.Type.navigationBars();
            setSystemInsetsController(insets, INSETS_TYPE_HIDE, promise);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY keeps the bar hidden, and a swipe shows it only for a moment;
            // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were absent, so the layout
            // does not jump.
            int uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            setSystemUIFlags(uiOptions, promise);
        }
    }

    @ReactMethod
    public void showNavigationBar(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int insets = WindowInsets.Type.navigationBars();
            setSystemInsetsController(insets, INSETS_TYPE_SHOW, promise);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every legacy flag, including the
            // immersive ones set by hideNavigationBar.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            setSystemUIFlags(uiOptions, promise);
        }
    }


    private void setSystemInsetsController(int systemInsets, Integer type, Promise promise) {
        try {
            UiThreadUtil.runOnUiThread(() -> {
                // getInsetsController exists only from API 30, so this is checked again inside the
                // UI-thread task.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    promise.reject("Error: ", errorMessage(Build.VERSION_CODES.R));
                    return;
                }
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    WindowInsetsController windowInsetsController = activity.getWindow().getInsetsController();
                    // With a null controller nothing changes, but the promise still resolves
                    // "true".
                    if (windowInsetsController != null) {
                        // APPEARANCE passes the mask as both value and mask, turning those bits
                        // on; APPEARANCE_CLEAR passes 0, turning them off; an unknown type does
                        // nothing and still resolves.
                        if (type.equals(INSETS_TYPE_HIDE)) {
                            windowInsetsController.hide(systemInsets);
                        } else if (type.equals(INSETS_TYPE_SHOW)) {
                            windowInsetsController.show(systemInsets);
                        } else if (type.equals(INSETS_TYPE_APPEARANCE)) {
                            windowInsetsController.setSystemBarsAppearance(systemInsets, systemInsets);
                        } else if (type.equals(INSETS_TYPE_APPEARANCE_CLEAR)) {
                            windowInsetsController.setSystemBarsAppearance(0, systemInsets);
                        } else if (type.equals(INSETS_TYPE_BEHAVIOR)) {
                            windowInsetsController.setSystemBarsBehavior(systemInsets);
                        }
                    }
                    promise.resolve(String.valueOf(true));
                } else {
                    promise.reject("Error: ", "current activity is null");
                }
            });
        } catch (IllegalViewOperationException e) {
            e.printStackTrace();
            promise.reject("Error: ", e.getMessage());
        }
    }

    private void setSystemUIFlags(int systemUiFlags, Promise promise) {
        try {
            UiThreadUtil.runOnUiThread(() -> {
                // hideNavigationBar uses this path from KitKat onward, so on API 19 and 20 the
                // call is rejected here with errorMessage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    promise.reject("Error: ", errorMessage(Build.VERSION_CODES.LOLLIPOP));
                    return;
                }
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    View decorView = activity.getWindow().getDecorView();
                    // Sets the whole flag set at once and does not merge with existing flags.
                    decorView.setSystemUiVisibility(systemUiFlags);
                    promise.resolve(String.valueOf(true));
                } else {
                    promise.reject("Error: ", "current activity is null");
                }
            });
        } catch (IllegalViewOperationException e) {
            e.printStackTrace();
            promise.reject("Error: ", e.getMessage());
        }
    }

    private String errorMessage(int version) {
        // Example: on an API 19 device with version 21 the message is "Your device version: 19.
        // Supported API Level: 21".
        return "Your device version: " + Build.VERSION.SDK_INT +
                ". Supported API Level: " + version;
    }
}
