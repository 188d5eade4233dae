// Stand-in for ExoPlayer's Util (a media engine, not served here): small helpers.
package com.google.android.exoplayer2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import java.io.Closeable;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {
  private static final Pattern XS_DATE_TIME = Pattern.compile(
      "(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)([\\.,](\\d+))?([Zz]|((\\+|\\-)(\\d?\\d):?(\\d\\d)))?");
  private static final Pattern XS_DURATION = Pattern.compile(
      "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

  /** Whether language codes are normalised (a setting of the player). */
  public static boolean normalizeLanguageCode = true;

  private Util() {}

  public static boolean areEqual(Object o1, Object o2) {
    return Objects.equals(o1, o2);
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      // Ignored.
    }
  }

  public static boolean isLocalFileUri(Uri uri) {
    String scheme = uri.getScheme();
    return scheme == null || scheme.isEmpty() || "file".equals(scheme);
  }

  public static ComponentName startForegroundService(Context context, Intent intent) {
    return Build.VERSION.SDK_INT >= 26 ? context.startForegroundService(intent) : context.startService(intent);
  }

  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.17.1";
  }

  public static Point getCurrentDisplayModeSize(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    windowManager.getDefaultDisplay().getRealSize(size);
    return size;
  }

  /** Index of the smallest element >= value (> value unless inclusive); -1 or length when none and not stayInBounds. */
  public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = java.util.Arrays.binarySearch(array, value);
    if (index < 0) {
      index = ~index;
    } else {
      while (index + 1 < array.length && array[index + 1] == value) {
        index++;
      }
      // With duplicates this goes back to the first equal element: in [1,2,2,2,3] for 2 it gives
      // 1, where ExoPlayer's inclusive ceil gives 3.
      if (inclusive) {
        while (index > 0 && array[index - 1] == value) {
          index--;
        }
      } else {
        index++;
      }
    }
    return stayInBounds ? Math.min(array.length - 1, index) : index;
  }

  /** Index of the largest element <= value (< value unless inclusive); -1 when none and not stayInBounds. */
  public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = java.util.Arrays.binarySearch(array, value);
    if (index < 0) {
      index = -(index + 2);
    } else {
      while (index > 0 && array[index - 1] == value) {
        index--;
      }
      // With duplicates the inclusive result is the last equal element: in [1,2,2,2,3] for 2 it
      // gives 3, where ExoPlayer gives 1.
      if (!inclusive) {
        index--;
      } else {
        while (index + 1 < array.length && array[index + 1] == value) {
          index++;
        }
      }
    }
    return stayInBounds ? Math.max(0, index) : index;
  }

  /** Milliseconds since the epoch of an xs:dateTime value. */
  public static long parseXsDateTime(String value) {
    Matcher matcher = XS_DATE_TIME.matcher(value);
    if (!matcher.matches()) {
      // This throws the unchecked IllegalArgumentException, while ExoPlayer's parseXsDateTime
      // throws its checked ParserException.
      throw new IllegalArgumentException("Invalid date/time format: " + value);
    }
    int timezoneShift = 0;
    if (matcher.group(9) != null && !matcher.group(9).equalsIgnoreCase("Z")) {
      timezoneShift = Integer.parseInt(matcher.group(12)) * 60 + Integer.parseInt(matcher.group(13));
      if ("-".equals(matcher.group(11))) {
        timezoneShift *= -1;
      }
    }
    Calendar dateTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    dateTime.clear();
    dateTime.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
        Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)),
        Integer.parseInt(matcher.group(6)));
    if (matcher.group(8) != null && !matcher.group(8).isEmpty()) {
      dateTime.set(Calendar.MILLISECOND, (int) (Double.parseDouble("0." + matcher.group(8)) * 1000));
    }
    long time = dateTime.getTimeInMillis();
    return timezoneShift != 0 ? time - timezoneShift * 60000L : time;
  }

  /** Milliseconds of an xs:duration value (months are 30 days, years 365). */
  public static long parseXsDuration(String value) {
    Matcher matcher = XS_DURATION.matcher(value);
    if (!matcher.matches()) {
      return (long) (Double.parseDouble(value) * 3600 * 1000);
    }
    // With the day counts above, P1Y is 31536000000 ms here but 31556908000 in ExoPlayer, which
    // counts 31556908 s a year and 2629739 s a month.
    double seconds = number(matcher.group(3)) * 31536000 + number(matcher.group(5)) * 2592000
        + number(matcher.group(7)) * 86400 + number(matcher.group(10)) * 3600 + number(matcher.group(12)) * 60
        + number(matcher.group(14));
    long millis = (long) (seconds * 1000);
    return matcher.group(1) != null ? -millis : millis;
  }

  private static double number(String group) {
    return group == null || group.isEmpty() ? 0 : Double.parseDouble(group);
  }
}
