// Stand-in for ExoPlayer's Log (a media engine, not served here): forwards to android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {
  private Log() {}

  /**
   * Always logged; ExoPlayer's Log drops messages below its set level.
   */
  public static void d(String tag, String message) {
    android.util.Log.d(tag, message);
  }

  public static void w(String tag, String message) {
    android.util.Log.w(tag, message);
  }

  public static void e(String tag, String message) {
    android.util.Log.e(tag, message);
  }

  public static void e(String tag, String message, Throwable throwable) {
    android.util.Log.e(tag, message, throwable);
  }
}
