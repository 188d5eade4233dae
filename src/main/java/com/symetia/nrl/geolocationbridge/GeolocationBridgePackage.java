/*
 * Registers GeolocationBridgeModule with the React Native bridge as this package's only native
 * module, with no view managers, so JavaScript can reach it by the name "GeolocationBridge".
 */
package com.symetia.nrl.geolocationbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GeolocationBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built for each context it is given, and its constructor adds its own
        // lifecycle listener to that context.
        return Arrays.<NativeModule>asList(
                new GeolocationBridgeModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
