// Stand-in for CodePush (npm, sources against React Native): no update is ever downloaded here, so the bundle is
// always the one shipped in the app's assets.
package com.microsoft.codepush.react;

public class CodePush {
  public static String getJSBundleFile() {
    // Always the shipped bundle, while real CodePush gives an installed update's file.
    return "assets://index.android.bundle";
  }
}
