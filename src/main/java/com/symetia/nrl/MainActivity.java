/*
 * Hosts the React Native "ClubState" root component inside an Android activity and hands it
 * configuration values read from app resources as launch options. Before the React setup in
 * onCreate, it locks the screen to portrait and paints the status bar black. The JS side can
 * change the lock through the Rotateable methods. Each change that reaches onConfigurationChanged
 * is then passed to every registered OrientationListener, and the listeners are held weakly so the
 * activity does not keep them alive. Static newIntent and getSourceFromIntent write and read a
 * "source" string extra under a key specific to this class.
 */
package com.symetia.nrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.symetia.nrl.orientationbridge.OrientationListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import timber.log.Timber;

public class MainActivity extends ReactActivity implements Rotateable {

  /**
   * Each launch-option key is the prop name under which the JS root component reads the matching
   * value.
   */
  private static String NRL_ENABLE_FIREBASE = "NRL_ENABLE_FIREBASE";
  private static String ONE_SIGNAL_PUSH_NOTIFICATION_KEY = "ONE_SIGNAL_PUSH_NOTIFICATION";

  /**
   * The constructor backs this set with a WeakHashMap. A listener that is no longer referenced
   * elsewhere can drop out without being removed, and adding the same listener twice keeps one
   * entry.
   */
  private Set<OrientationListener> mOrientationListeners;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initializeTimber();
    // Both window steps run before super.onCreate, so the portrait lock and status bar colour are
    // set before the React root view is created. The window already exists here because it is
    // attached before onCreate.
    rotateToPortrait();
    setStatusBar();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getMainComponentName() {
    return "ClubState";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The delegate is built here so its overrides can swap in the gesture-handler root view and
    // supply launch options. The component name must match the one registered on the JS side.
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        // With this root view, the gesture-handler library receives touch events from the root of
        // the React view tree.
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }

      @Override
      protected Bundle getLaunchOptions() {

        // Every value is read from resources on each call, so the resource set of the build
        // decides what JS receives.
        Bundle options = new Bundle();
        options.putString(NRL_AD_URL_KEY,getString(R.string.NRL_AD_URL));
        options.putString(NRL_API_BASE_URL_KEY,getString(R.string.NRL_API_BASE_URL));
        options.putString(NRL_API_KEY_KEY,getString(R.string.NRL_API_KEY));
        options.putString(NRL_API_SECRET_KEY,getString(R.string.NRL_API_SECRET));
        options.putString(NRL_APP_AUTH_ID_KEY,getString(R.string.NRL_APP_AUTH_ID));
        options.putString(NRL_APP_BUNDLE_ID_KEY,getString(R.string.NRL_APP_BUNDLE_ID));
        options.putString(NRL_APP_SHORT_NAME_KEY,getString(R.string.NRL_APP_SHORT_NAME));
        options.putString(NRL_APP_STORE_URL_KEY,getString(R.string.NRL_APP_STORE_URL));
        options.putString(NRL_APP_TYPE_KEY,getString(R.string.NRL_APP_TYPE));
        options.putString(NRL_CACHE_BURST_KEY,getString(R.string.NRL_CACHE_BURST));
        // This is the only option that is not a string: a boolean from R.bool.has_firebase, so JS
        // receives true or false rather than text.
        options.putBoolean(NRL_ENABLE_FIREBASE, getResources().getBoolean(R.bool.has_firebase));
        options.putString(NRL_NATIVE_VERSION_KEY,getString(R.string.NRL_NATIVE_VERSION));
        options.putString(NRL_VERSION_KEY,getString(R.string.NRL_VERSION));
        options.putString(NRL_APPDYNAMICS_URL,getString(R.string.NRL_APPDYNAMICS_URL));
        options.putString(NRL_APPDYNAMICS_KEY,getString(R.string.NRL_APPDYNAMICS_KEY));
        options.putString(ONE_SIGNAL_PUSH_NOTIFICATION_KEY,getString(R.string.ONE_SIGNAL_PUSH_NOTIFICATION));

        return options;
      }
    };
  }

  /**
   * Runs only for configuration changes the manifest declares as handled; every current listener
   * receives the requested orientation, the ActivityInfo constant of the lock in force.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // If the set is empty, nothing happens. Weakly held listeners that have already been collected
    // are skipped.
    for (OrientationListener listener : mOrientationListeners) {
      int newOrientation = getRequestedOrientation();
      listener.onOrientationLockChange(newOrientation);
    }
  }

  @Override
  public void rotateToLandscape() {
    // SENSOR_LANDSCAPE allows either landscape direction, following the sensor, and excludes
    // portrait.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Override
  public void rotateToPortrait() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void unlockAllOrientations() {
    // SENSOR lets the device sensor choose among all four orientations, which releases any
    // portrait or landscape lock.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  /**
   * Pairs with getSourceFromIntent: newIntent(ctx, "push") gives an intent from which
   * getSourceFromIntent returns "push". A null source is stored as a null extra and read back as
   * "".
   */
  public static Intent newIntent(Context packageContext, String source) {
    Intent intent = new Intent(packageContext, MainActivity.class);
    String key = intentExtraStringKey();
    intent.putExtra(key, source);
    return intent;
  }

  public static String getSourceFromIntent(Intent intent) {
    // Defaults to "" so callers never get null. A null intent, or an intent without this key, such
    // as one built for StorybookActivity, both yield "".
    String source = "";
    if (intent != null) {
      String key = intentExtraStringKey();
      String from = intent.getStringExtra(key);
      if (from != null) {
        source = from;
      }
    }

    return source;
  }

  /**
   * Gives a key such as "com.symetia.nrl.MainActivity.from", which stays distinct from the
   * Storybook activity's key.
   */
  private static String intentExtraStringKey() {
    return MainActivity.class.getCanonicalName() + ".from";
  }

  private void setStatusBar() {
    try {
      Window window = getWindow();
      // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
      // for setStatusBarColor to take effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.BLACK);
    } catch (Exception e) {
      Timber.w(e, "Unexpected error");
    }
  }

  /**
   * Only a weak reference is kept, so the caller must hold the listener itself for it to keep
   * receiving onOrientationLockChange.
   */
  public void addOrientationListener(OrientationListener listener) {
    mOrientationListeners.add(listener);
  }

  private void initializeTimber() {
  }

  private static String NRL_AD_URL_KEY =  "NRL_AD_URL";
  private static String NRL_API_BASE_URL_KEY =  "NRL_API_BASE_URL";
  private static String NRL_API_KEY_KEY = "NRL_API_KEY";
  private static String NRL_API_SECRET_KEY = "NRL_API_SECRET";
  private static String NRL_APP_AUTH_ID_KEY = "NRL_APP_AUTH_ID";
  private static String NRL_APP_BUNDLE_ID_KEY = "NRL_APP_BUNDLE_ID";
  private static String NRL_APP_SHORT_NAME_KEY = "NRL_APP_SHORT_NAME";
  private static String NRL_APP_STORE_URL_KEY = "NRL_APP_STORE_URL";
  private static String NRL_APP_TYPE_KEY = "NRL_APP_TYPE";
  private static String NRL_CACHE_BURST_KEY = "NRL_CACHE_BURST";
  private static String NRL_NATIVE_VERSION_KEY = "NRL_NATIVE_VERSION";
  private static String NRL_VERSION_KEY = "NRL_VERSION";
  private static String NRL_APPDYNAMICS_URL = "NRL_APPDYNAMICS_URL";
  private static String NRL_APPDYNAMICS_KEY = "NRL_APPDYNAMICS_KEY";

  public MainActivity (){
    // The set is created in the constructor rather than in onCreate, so it exists before any
    // lifecycle callback can add to it or iterate it.
    mOrientationListeners = Collections.newSetFromMap(
      new WeakHashMap<OrientationListener, Boolean>()
    );
  }

}
