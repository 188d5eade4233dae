/*
 * Contributes one view manager and no native modules to React Native.
 */
package com.symetia.nrl.videoplayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the "BitmovinPlayer" view manager; it has no native modules.
 */
public class VideoPlayerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Unlike the banner package's manager, this one receives the ReactApplicationContext; each
        // call builds a new manager in a fixed-size List<ViewManager>.
        return Arrays.<ViewManager>asList(new VideoPlayerManager(reactContext));
    }
}
