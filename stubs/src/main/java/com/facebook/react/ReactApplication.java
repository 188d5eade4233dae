// Stand-in for React Native's ReactApplication (the host here is a stand-in: see README).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
