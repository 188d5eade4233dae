/*
 * Runs as a JUnit test so that it can boot the main activity under Robolectric and print what
 * started. The output lists the activity and application classes, the JS component, the launch
 * options sorted by key, and every native module and view manager the React instance holds. Before
 * that, it starts a LicenseServer and an AnalyticsBackend and prints their ports. The component
 * name is the only assertion; everything else is output.
 */
package com.symetia.nrl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AnalyticsBackend;
import standin.LicenseServer;

/**
 * The README's start command: launches the app's launcher activity under Robolectric and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    LicenseServer licenseServer = new LicenseServer();
    AnalyticsBackend analyticsBackend = new AnalyticsBackend();
    // Both servers are running before the activity is built, and the finally block stops them even
    // if setup or printing throws.
    licenseServer.start();
    analyticsBackend.start();
    try {
      System.out.println("Stand-ins: licence server http://localhost:" + LicenseServer.PORT
          + ", analytics backend http://localhost:" + AnalyticsBackend.PORT);
      printStart();
    } finally {
      licenseServer.stop();
      analyticsBackend.stop();
    }
  }

  private void printStart() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactRootView root = activity.getReactActivityDelegate().getReactRootView();
    ReactInstanceManager host = root.getReactInstanceManager();
    System.out.println("Started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
    System.out.println("Component: " + root.getJSModuleName());
    Bundle options = root.getAppProperties();
    System.out.println("Launch options (" + options.size() + "):");
    // A TreeSet sorts the keys, so the listing comes out in the same order on every run whatever
    // order the Bundle holds them in.
    for (String key : new java.util.TreeSet<>(options.keySet())) {
      System.out.println("  " + key + " = " + options.get(key));
    }
    System.out.println("Native modules:");
    for (NativeModule module : host.getCurrentReactContext().getNativeModules()) {
      System.out.println("  " + module.getName() + " (" + module.getClass().getName() + ")");
    }
    System.out.println("View managers:");
    // The view managers are fetched from the React instance for the current context.
    for (ViewManager manager : host.getOrCreateViewManagers(host.getCurrentReactContext())) {
      System.out.println("  " + manager.getName() + " (" + manager.getClass().getName() + ")");
    }
    assertEquals("ClubState", root.getJSModuleName());
  }
}
