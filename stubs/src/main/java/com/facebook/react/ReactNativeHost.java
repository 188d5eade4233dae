// Stand-in for React Native's ReactNativeHost: holds the one ReactInstanceManager, built from getPackages().
// No JS runs here; the bundle file and main module are only handed on.
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private @Nullable ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSBundleFile(), getJSMainModuleName());
    }
    return mReactInstanceManager;
  }

  public boolean hasInstance() {
    return mReactInstanceManager != null;
  }

  protected Application getApplication() {
    return mApplication;
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected @Nullable String getJSBundleFile() {
    return null;
  }

  /**
   * Nothing here reads it; React Native hands it to the instance manager's builder.
   */
  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
