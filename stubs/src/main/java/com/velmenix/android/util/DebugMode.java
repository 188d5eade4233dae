// Stand-in for the velmenix core SDK's DebugMode (not served here): debug logging through android.util.Log.
package com.velmenix.android.util;

import android.util.Log;

public final class DebugMode {
  private DebugMode() {
  }

  public static void logD(String tag, String message) {
    Log.d(tag, message);
  }
}
