// Stand-in for React Native's autolinking output: the packages of the JS dependencies, which are outside this tree.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public List<ReactPackage> getPackages() {
    // React Native's generated list starts with MainReactPackage.
    return new ArrayList<>();
  }
}
