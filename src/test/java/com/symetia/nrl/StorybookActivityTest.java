/*
 * Starts the storybook activity under Robolectric and checks its React root. It must show the
 * Storybook component, receive exactly eight launch options with two of them matched against
 * string resources, and hold the same portrait lock as the main activity.
 */
package com.symetia.nrl;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorybookActivityTest {
  @Test
  public void startsStorybookWithItsEightLaunchOptions() {
    StorybookActivity activity = Robolectric.buildActivity(StorybookActivity.class).setup().get();
    ReactRootView root = activity.getReactActivityDelegate().getReactRootView();

    assertEquals("Storybook", root.getJSModuleName());
    Bundle options = root.getAppProperties();
    // The exact count makes the test fail when a launch option is added or removed.
    assertEquals(8, options.size());
    assertEquals(activity.getString(R.string.NRL_APPDYNAMICS_URL), options.getString("NRL_APPDYNAMICS_URL"));
    assertEquals(activity.getString(R.string.NRL_VERSION), options.getString("NRL_VERSION"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }
}
