// Stand-in for ExoPlayer's Clock (a media engine, not served here): the system clocks.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
  Clock DEFAULT = SystemClock::elapsedRealtime;

  /**
   * ExoPlayer's Clock also has currentTimeMillis and more.
   */
  long elapsedRealtime();
}
