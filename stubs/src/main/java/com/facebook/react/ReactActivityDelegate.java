// Stand-in for React Native's ReactActivityDelegate: asks for the root view and launch options and starts the
// named component in the application's React Native host; hands the activity's lifecycle on to the host.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final @Nullable String mMainComponentName;
  private @Nullable ReactRootView mReactRootView;

  public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected @Nullable Bundle getLaunchOptions() {
    return null;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(getContext());
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected Context getContext() {
    return mActivity;
  }

  public @Nullable ReactRootView getReactRootView() {
    return mReactRootView;
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mMainComponentName != null) {
      mReactRootView = createRootView();
      mReactRootView.startReactApplication(getReactInstanceManager(), mMainComponentName, getLaunchOptions());
      mActivity.setContentView(mReactRootView);
    }
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  protected void onPause() {
    getReactInstanceManager().onHostPause();
  }

  /**
   * The root view stays mounted here, unlike React Native, which unmounts it on destroy.
   */
  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
  }

  public boolean onNewIntent(Intent intent) {
    getReactInstanceManager().onNewIntent(intent);
    // Always true, so ReactActivity never falls back to super; React Native returns false when the
    // host has no instance.
    return true;
  }
}
