// Stand-in for React Native's ReadableMap: a JS object handed to native code.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  @Nullable String getString(String name);

  @Nullable ReadableMap getMap(String name);

  @Nullable ReadableArray getArray(String name);

  ReadableType getType(String name);

  ReadableMapKeySetIterator keySetIterator();
}
