// Stand-in for React Native's LifecycleEventListener (the host here is a stand-in: see README).
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
