/*
 * Contributes neither native modules nor view managers: both methods return
 * Collections.emptyList(), an immutable empty list, so React Native gets nothing from this package
 * and a caller adding to either list would get UnsupportedOperationException.
 */
package com.symetia.nrl.svguriandroid;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Package registered by the application for SVG-from-URI support; no native code of it is in this tree, so it
 * provides no native modules and no view managers.
 */
public class SvgUriAndroidPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
