// Stand-in for React Native's JavaOnlyArray: a ReadableArray held in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class JavaOnlyArray implements ReadableArray {
  private final List<Object> mBackingList;

  /**
   * Only of builds these arrays; React Native also has a public empty constructor and push
   * methods.
   */
  private JavaOnlyArray(Object... values) {
    mBackingList = new ArrayList<>(Arrays.asList(values));
  }

  public static JavaOnlyArray of(Object... values) {
    return new JavaOnlyArray(values);
  }

  @Override
  public int size() {
    return mBackingList.size();
  }

  @Override
  public boolean isNull(int index) {
    return mBackingList.get(index) == null;
  }

  @Override
  public @Nullable String getString(int index) {
    return (String) mBackingList.get(index);
  }

  @Override
  public String toString() {
    return mBackingList.toString();
  }
}
