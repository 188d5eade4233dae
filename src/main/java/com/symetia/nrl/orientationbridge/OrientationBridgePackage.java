/*
 * Registers OrientationBridgeModule with the React Native bridge as this package's only native
 * module, so JavaScript can reach it by the name "OrientationBridge". The package adds no view
 * managers.
 */
package com.symetia.nrl.orientationbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A package to define collections of native modules and view managers.
 */
public class OrientationBridgePackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
        // A new module is built for each context, and its constructor adds itself as that
        // context's lifecycle listener.
        return Arrays.<NativeModule>asList(
                new OrientationBridgeModule(reactContext)
        );
    }

    /**
     * Defines the view managers. Not used.
     */
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(final ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
