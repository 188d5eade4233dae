/*
 * Follows the geolocation module's permission state as the numbers it gives JS: the state read
 * through a promise, the result of a permission request, and the GeolocationPermissionChanged
 * events it emits. The first test takes the state from before a request, through a request the
 * test environment leaves ungranted, to a grant picked up on resume. The second test destroys the
 * activity and checks that both the read and a new request fall back to 0.
 */
package com.symetia.nrl.geolocationbridge;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.symetia.nrl.AppHost;
import com.symetia.nrl.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeolocationBridgeModuleTest {
  /**
   * The promise settles during the call, so its value can be read at once.
   */
  private static Object state(GeolocationBridgeModule module) {
    HostPromise promise = new HostPromise();
    module.getGeolocationPermissionState(promise);
    return promise.getValue();
  }

  @Test
  public void permissionGoesFromUndeterminedToDeniedToAuthorizedAndResumeTellsJs() {
    ActivityController<MainActivity> controller = AppHost.startMain();
    ReactApplicationContext context = AppHost.reactContext(controller.get());
    GeolocationBridgeModule module = context.getNativeModule(GeolocationBridgeModule.class);

    assertEquals(0, state(module));
    HostPromise requested = new HostPromise();
    module.requestGeolocationPermission(requested);
    // The request is not granted here, so it resolves at once with 2, and the state read
    // afterwards is also 2.
    assertEquals(2, requested.getValue());
    assertEquals(2, state(module));

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    // The grant alone changes nothing the module reports; pausing and resuming the activity makes
    // it read the state again and emit 3.
    controller.pause().resume();
    assertEquals(3, state(module));
    List<List<Object>> events = AppHost.jsCalls(context, "emit");
    // The first emit carried 0 and the last one carries the new value 3.
    assertEquals(List.of("GeolocationPermissionChanged", 0), events.get(0));
    assertEquals(List.of("GeolocationPermissionChanged", 3), events.get(events.size() - 1));
  }

  @Test
  public void withoutAnActivityThePermissionIsUndetermined() {
    ActivityController<MainActivity> controller = AppHost.startMain();
    GeolocationBridgeModule module = AppHost.reactContext(controller.get()).getNativeModule(GeolocationBridgeModule.class);
    module.requestGeolocationPermission(new HostPromise());
    // The request is made while the activity is alive, then the activity is destroyed; both reads
    // after that give 0.
    controller.pause().stop().destroy();

    assertEquals(0, state(module));
    HostPromise late = new HostPromise();
    module.requestGeolocationPermission(late);
    assertEquals(0, late.getValue());
  }
}
