// Stand-in for React Native's ReactInstanceManager: creates the React context with each package's native modules
// and view managers, and hands the host activity's lifecycle and results to the context's listeners. No JS runs.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {
  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private final @Nullable String mJSBundleFile;
  private final String mJSMainModuleName;
  private @Nullable ReactApplicationContext mCurrentReactContext;
  private @Nullable List<ViewManager> mViewManagers;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, @Nullable String jsBundleFile,
      String jsMainModuleName) {
    mApplicationContext = applicationContext;
    mPackages = packages;
    mJSBundleFile = jsBundleFile;
    mJSMainModuleName = jsMainModuleName;
  }

  /** Builds the context and its native modules once, in package order. */
  public synchronized ReactApplicationContext createReactContext() {
    if (mCurrentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
      List<NativeModule> modules = new ArrayList<>();
      for (ReactPackage reactPackage : mPackages) {
        modules.addAll(reactPackage.createNativeModules(context));
      }
      context.initializeWithInstance(modules);
      mCurrentReactContext = context;
    }
    return mCurrentReactContext;
  }

  public @Nullable ReactApplicationContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
    if (mViewManagers == null) {
      mViewManagers = new ArrayList<>();
      for (ReactPackage reactPackage : mPackages) {
        mViewManagers.addAll(reactPackage.createViewManagers(context));
      }
    }
    return mViewManagers;
  }

  public List<ReactPackage> getPackages() {
    return mPackages;
  }

  public @Nullable String getJSBundleFile() {
    return mJSBundleFile;
  }

  public String getJSMainModuleName() {
    return mJSMainModuleName;
  }

  public void onHostResume(Activity activity) {
    // Creates the context on the first resume; React Native's onHostResume passes the resume only
    // to a context that already exists.
    createReactContext().onHostResume(activity);
  }

  public void onHostPause() {
    if (mCurrentReactContext != null) mCurrentReactContext.onHostPause();
  }

  public void onHostDestroy() {
    if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    if (mCurrentReactContext != null) mCurrentReactContext.onNewIntent(intent);
  }
}
