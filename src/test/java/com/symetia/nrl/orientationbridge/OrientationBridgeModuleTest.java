/*
 * Maps the orientation module's lock calls to the numbers JS sees in an orientationLock map:
 * portrait is 1, landscape 2, unlocked 3, and 0 once no activity is left. It also checks that a
 * configuration change after a landscape lock emits the lock under the module's LOCK_CHANGE_EVENT
 * name. That must still hold when the module has outlived the first activity and is serving a
 * recreated one.
 */
package com.symetia.nrl.orientationbridge;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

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
public class OrientationBridgeModuleTest {
  /**
   * The promise settles during the call, so its value can be read at once.
   */
  private static Object lock(OrientationBridgeModule module) {
    HostPromise promise = new HostPromise();
    module.getOrientationLock(promise);
    return promise.getValue();
  }

  @Test
  public void locksReportTheirBridgeValues() {
    MainActivity activity = AppHost.startMain().get();
    OrientationBridgeModule module = AppHost.reactContext(activity).getNativeModule(OrientationBridgeModule.class);

    // The value starts at 1 because the main activity locks to portrait when it starts.
    assertEquals(JavaOnlyMap.of("orientationLock", 1), lock(module));
    module.lockToLandscape();
    assertEquals(JavaOnlyMap.of("orientationLock", 2), lock(module));
    module.unlockAllOrientations();
    assertEquals(JavaOnlyMap.of("orientationLock", 3), lock(module));
    module.lockToPortrait();
    assertEquals(JavaOnlyMap.of("orientationLock", 1), lock(module));
    assertEquals("ORIENTATION_LOCK_CHANGE_EVENT", module.getConstants().get("LOCK_CHANGE_EVENT"));
  }

  @Test
  public void rotationAfterALandscapeLockSendsTheLockToJsAlsoFromARecreatedActivity() {
    // The first activity goes away; the React context, and this module, stay for the next one.
    AppHost.startMain().pause().stop().destroy();
    // The second start reuses the same React context, so emits from the module are recorded on it.
    ActivityController<MainActivity> controller = AppHost.startMain();
    ReactApplicationContext context = AppHost.reactContext(controller.get());
    context.getNativeModule(OrientationBridgeModule.class).lockToLandscape();

    // The current configuration is copied and only its orientation changed, so every other field
    // stays as the activity has it.
    Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // On the configuration change the module emits the lock it holds, which is 2 after
    // lockToLandscape.
    controller.configurationChange(landscape);

    List<List<Object>> events = AppHost.jsCalls(context, "emit");
    // Only the last emit is checked, because other emits may have come before it.
    assertEquals(List.of("ORIENTATION_LOCK_CHANGE_EVENT", JavaOnlyMap.of("orientationLock", 2)), events.get(events.size() - 1));
  }

  @Test
  public void withoutAnActivityTheLockIsUnspecified() {
    ActivityController<MainActivity> controller = AppHost.startMain();
    OrientationBridgeModule module = AppHost.reactContext(controller.get()).getNativeModule(OrientationBridgeModule.class);
    controller.pause().stop().destroy();

    // With the activity destroyed there is no lock to read, so the module reports 0.
    assertEquals(JavaOnlyMap.of("orientationLock", 0), lock(module));
  }
}
