/*
 * Starts the main activity under Robolectric and checks what its React root is given: a
 * gesture-handler root view, the JS component name, a launch-options bundle built partly from
 * string resources, a portrait lock and a black status bar. It also walks the activity's
 * orientation calls and checks that the source extra written by newIntent is read back only by
 * MainActivity.
 */
package com.symetia.nrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startsClubStateWithItsLaunchOptionsInPortraitUnderABlackStatusBar() {
    MainActivity activity = AppHost.startMain().get();
    ReactRootView root = activity.getReactActivityDelegate().getReactRootView();

    // The root must be the gesture-handler subclass and not a plain ReactRootView.
    assertTrue(root instanceof RNGestureHandlerEnabledRootView);
    assertEquals("ClubState", root.getJSModuleName());
    Bundle options = root.getAppProperties();
    // The exact count makes the test fail when a launch option is added or removed.
    assertEquals(16, options.size());
    assertEquals(activity.getString(R.string.NRL_API_BASE_URL), options.getString("NRL_API_BASE_URL"));
    assertEquals(activity.getString(R.string.NRL_CACHE_BURST), options.getString("NRL_CACHE_BURST"));
    assertEquals(activity.getString(R.string.ONE_SIGNAL_PUSH_NOTIFICATION), options.getString("ONE_SIGNAL_PUSH_NOTIFICATION"));
    // The flag is stored as a Boolean, so this cast fails if it is ever put in as a string.
    assertFalse((Boolean) options.get("NRL_ENABLE_FIREBASE"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
  }

  @Test
  public void rotatesAndUnlocks() {
    MainActivity activity = AppHost.startMain().get();
    // Landscape requests sensor landscape, unlocking requests the full sensor, and portrait
    // returns to the fixed lock the activity starts with.
    activity.rotateToLandscape();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    activity.unlockAllOrientations();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    activity.rotateToPortrait();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void sourceExtraIsReadBackOnlyByItsOwnActivity() {
    Intent intent = MainActivity.newIntent(RuntimeEnvironment.getApplication(), "push");
    assertEquals("push", MainActivity.getSourceFromIntent(intent));
    // StorybookActivity finds nothing in an intent built for MainActivity and returns an empty
    // string, and MainActivity gives the same empty string for a null intent instead of throwing.
    assertEquals("", StorybookActivity.getSourceFromIntent(intent));
    assertEquals("", MainActivity.getSourceFromIntent(null));
  }
}
