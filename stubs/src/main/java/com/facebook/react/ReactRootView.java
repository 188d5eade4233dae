// Stand-in for React Native's ReactRootView: the view the activity shows; it keeps the component it starts and
// its initial properties (the launch options), and creates the React context with the view managers.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {
  private @Nullable ReactInstanceManager mReactInstanceManager;
  private @Nullable String mJSModuleName;
  private @Nullable Bundle mAppProperties;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
      @Nullable Bundle initialProperties) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    mAppProperties = initialProperties;
    // Builds the context and view managers now; React Native builds the context in the background,
    // then runs the app through AppRegistry.
    reactInstanceManager.getOrCreateViewManagers(reactInstanceManager.createReactContext());
  }

  public @Nullable ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }

  public @Nullable String getJSModuleName() {
    return mJSModuleName;
  }

  public @Nullable Bundle getAppProperties() {
    return mAppProperties;
  }
}
