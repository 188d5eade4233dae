/*
 * Static Robolectric helpers shared by the app's tests. They start the main activity through its
 * full lifecycle, reach its live React context, pick recorded JS calls out by method name, and
 * drain the main looper so that posted work runs before the assertions.
 */
package com.symetia.nrl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens in the React Native host and reads what reached JS. */
public final class AppHost {
  /**
   * Only the static helpers are used, so the class is never instantiated.
   */
  private AppHost() {}

  public static ActivityController<MainActivity> startMain() {
    // setup() takes the activity through create, start, resume and visible before it is returned.
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  public static ReactApplicationContext reactContext(ReactActivity activity) {
    return activity.getReactActivityDelegate().getReactInstanceManager().getCurrentReactContext();
  }

  /** The arguments of each call of the given JS method, oldest first. */
  public static List<List<Object>> jsCalls(ReactContext context, String method) {
    return context.getJSCalls().stream().filter(call -> call.method().equals(method))
        .map(ReactContext.JSCall::args).collect(Collectors.toList());
  }

  public static void idle() {
    // Runs the tasks queued on the main looper, so work posted by callbacks has finished before
    // the test looks at its results.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
