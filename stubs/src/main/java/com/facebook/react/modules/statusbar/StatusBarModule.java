// Stand-in for React Native's StatusBarModule: only setHidden, which hides or shows the current activity's status bar.
package com.facebook.react.modules.statusbar;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

public class StatusBarModule extends ReactContextBaseJavaModule {
  public StatusBarModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "StatusBarManager";
  }

  public void setHidden(final boolean hidden) {
    final Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    UiThreadUtil.runOnUiThread(() -> {
      // React Native also sets FLAG_FORCE_NOT_FULLSCREEN the opposite way; this stub toggles
      // FLAG_FULLSCREEN alone.
      if (hidden) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    });
  }
}
