/*
 * Hosts the React Native "Storybook" root component with the same portrait lock and orientation
 * controls as MainActivity, but without orientation listeners. Its launch options are a smaller
 * set of resource strings that leaves out the credentials, ad, store and push values MainActivity
 * passes. Instead of colouring the status bar, it installs an insets listener that drops the top
 * system inset, so content draws beneath the status bar. Its intent helpers use their own extra
 * key, so a source set for one activity is not seen by the other.
 */
package com.symetia.nrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import timber.log.Timber;

public class StorybookActivity extends ReactActivity implements Rotateable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initializeTimber();
        rotateToPortrait();
        // As in MainActivity, the window change is made before super.onCreate, so it precedes
        // creation of the React root view.
        setTranslucent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return "Storybook";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                // Values passed to the JS bundle as launch options
                Bundle data = new Bundle();
                // The keys match the ones MainActivity uses for the same values, so JS code
                // reading them works under either activity.
                data.putString(NRL_API_BASE_URL_KEY, StorybookActivity.this.getString(R.string.NRL_API_BASE_URL));
                data.putString(NRL_APP_SHORT_NAME_KEY, StorybookActivity.this.getString(R.string.NRL_APP_SHORT_NAME));
                data.putString(NRL_APP_TYPE_KEY, StorybookActivity.this.getString(R.string.NRL_APP_TYPE));
                data.putString(NRL_CACHE_BURST_KEY, StorybookActivity.this.getString(R.string.NRL_CACHE_BURST));
                data.putString(NRL_NATIVE_VERSION_KEY, StorybookActivity.this.getString(R.string.NRL_NATIVE_VERSION));
                data.putString(NRL_VERSION_KEY, StorybookActivity.this.getString(R.string.NRL_VERSION));
                data.putString(NRL_APPDYNAMICS_URL,StorybookActivity.this.getString(R.string.NRL_APPDYNAMICS_URL));
                data.putString(NRL_APPDYNAMICS_KEY,StorybookActivity.this.getString(R.string.NRL_APPDYNAMICS_KEY));
                return data;
            }
        };
    }

    @Override
    public void rotateToLandscape() {
        // SENSOR_LANDSCAPE follows the sensor between both landscape directions. SENSOR below
        // frees all four orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void rotateToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockAllOrientations() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * StorybookActivity.newIntent(ctx, "menu") reads back as "menu" here.
     * MainActivity.getSourceFromIntent returns "" for the same intent because the keys differ.
     */
    public static Intent newIntent(Context packageContext, String source) {
        Intent intent = new Intent(packageContext, StorybookActivity.class);
        String key = intentExtraStringKey();
        intent.putExtra(key, source);
        return intent;
    }

    public static String getSourceFromIntent(Intent intent) {
        // A null intent or a missing extra yields "" rather than null.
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

    private void setTranslucent() {
        try {
            // The cast assumes the decor view is a ViewGroup. If the cast fails, the
            // ClassCastException lands in the generic catch below.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            decor.setOnApplyWindowInsetsListener((view, windowInsets) -> {
                // The view applies the insets first so the decor keeps its normal handling, and
                // only the returned copy is changed.
                WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);

                int left = defaultInsets.getSystemWindowInsetLeft();
                // Zeroing only the top gives children no padding for the status bar. For example,
                // insets of left 0, top 63, right 0, bottom 126 are passed on as 0, 0, 0, 126, so
                // content starts under the status bar while the bottom inset stays reserved.
                int top = 0;
                int right = defaultInsets.getSystemWindowInsetRight();
                int bottom = defaultInsets.getSystemWindowInsetBottom();

                return defaultInsets.replaceSystemWindowInsets(left, top, right, bottom);
            });
        } catch (UnsupportedOperationException e) {
            // Both kinds of failure are logged and swallowed, so the activity still starts with
            // default insets handling.
            Timber.w(e, "Unable to get top-level window decor view");
        } catch (Exception e) {
            Timber.w(e, "Unexpected error");
        }
    }

    private static String intentExtraStringKey() {
        return StorybookActivity.class.getCanonicalName() + ".from";
    }

    private void initializeTimber() {
    }



    /**
     * These are the prop names JS reads for each launch option, and they match the keys in
     * MainActivity.
     */
    private static String NRL_API_BASE_URL_KEY =  "NRL_API_BASE_URL";
    private static String NRL_APP_SHORT_NAME_KEY = "NRL_APP_SHORT_NAME";
    private static String NRL_APP_TYPE_KEY = "NRL_APP_TYPE";
    private static String NRL_CACHE_BURST_KEY = "NRL_CACHE_BURST";
    private static String NRL_NATIVE_VERSION_KEY = "NRL_NATIVE_VERSION";
    private static String NRL_VERSION_KEY = "NRL_VERSION";
    private static String NRL_APPDYNAMICS_URL = "NRL_APPDYNAMICS_URL";
    private static String NRL_APPDYNAMICS_KEY = "NRL_APPDYNAMICS_KEY";
}
