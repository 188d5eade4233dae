/*
 * Checks under Robolectric that the navigation-bar module hides and shows the bar, reports each
 * visibility change to JS and rejects when there is no activity. Each test takes the module from
 * the main activity's React context and calls it as JS would. It then reads either the emit calls
 * recorded on the context or the HostPromise the module settled.
 */
package com.symetia.nrl.softnavigationbarbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowInsets;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.symetia.nrl.AppHost;
import com.symetia.nrl.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoftNavigationBarBridgeModuleTest {
  @Test
  public void toggleListenerHidesTheBarAndReportsEachChange() {
    MainActivity activity = AppHost.startMain().get();
    ReactApplicationContext context = AppHost.reactContext(activity);
    context.getNativeModule(SoftNavigationBarBridgeModule.class).registerSoftNavigationBarToggleListener();
    AppHost.idle();

    View decor = activity.getWindow().getDecorView();
    // Registering the listener has already set the decor's flags to exactly the hide-navigation
    // flag, with no other bit set.
    assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
    // The listener's own hide is reported first, then each change.
    decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
    // Here the hide-navigation bit is combined with fullscreen, and the third expected value is
    // still true; the plain visible value 0 gives false.
    decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    List<List<Object>> toggles = AppHost.jsCalls(context, "emit");
    // Emit calls for other events are dropped, and only the second argument of each remaining
    // call, the payload map, is compared.
    toggles.removeIf(args -> !args.get(0).equals("softNavigationBarToggle"));
    assertEquals(List.of(JavaOnlyMap.of("isSoftNavigationBarHidden", true), JavaOnlyMap.of("isSoftNavigationBarHidden", false),
        JavaOnlyMap.of("isSoftNavigationBarHidden", true)), toggles.stream().map(args -> args.get(1)).toList());
  }

  @Test
  public void hidesAndShowsTheNavigationBar() {
    MainActivity activity = AppHost.startMain().get();
    SoftNavigationBarBridgeModule module = AppHost.reactContext(activity).getNativeModule(SoftNavigationBarBridgeModule.class);

    HostPromise hidden = new HostPromise();
    module.hideNavigationBar(hidden);
    AppHost.idle();
    // The promise resolves with the string "true", not a Boolean.
    assertEquals("true", hidden.getValue());
    assertFalse(activity.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.navigationBars()));

    HostPromise shown = new HostPromise();
    module.showNavigationBar(shown);
    AppHost.idle();
    assertEquals("true", shown.getValue());
    assertTrue(activity.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.navigationBars()));
  }

  @Test
  public void withoutAnActivityThePromiseIsRejected() {
    ActivityController<MainActivity> controller = AppHost.startMain();
    SoftNavigationBarBridgeModule module = AppHost.reactContext(controller.get()).getNativeModule(SoftNavigationBarBridgeModule.class);
    // The module was fetched while the activity lived; destroying the activity before the call
    // leaves the module with no current activity.
    controller.pause().stop().destroy();

    HostPromise promise = new HostPromise();
    module.hideNavigationBar(promise);
    AppHost.idle();
    assertTrue(promise.isRejected());
    // The message is compared exactly, so it must stay in step with the module's rejection text.
    assertEquals("current activity is null", promise.getRejectMessage());
  }
}
