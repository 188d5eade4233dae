// Stand-in for React Native's NativeModule (the host here is a stand-in: see README).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
