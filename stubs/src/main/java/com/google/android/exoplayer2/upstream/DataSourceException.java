// Stand-in for ExoPlayer's DataSourceException (a media engine, not served here): a failed read.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public class DataSourceException extends IOException {
  public DataSourceException(String message, Throwable cause) {
    super(message, cause);
  }
}
