// Stand-in for React Native's ReadableArray: a JS array handed to native code.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface ReadableArray {
  int size();

  boolean isNull(int index);

  @Nullable String getString(int index);
}
