/*
 * Registers SoftNavigationBarBridgeModule with the React Native bridge as this package's only
 * native module, so JavaScript can reach it by the name "SoftNavigationBarBridge". The package
 * adds no view managers.
 */
package com.symetia.nrl.softnavigationbarbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SoftNavigationBarBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is built for each context it is given.
        return Arrays.<NativeModule>asList(
                new SoftNavigationBarBridgeModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
