// Stand-in for ExoPlayer's DefaultLoadErrorHandlingPolicy (a media engine, not served here): retries after a growing delay, but not after HTTP errors, missing files or unparsable data.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import java.io.FileNotFoundException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
  public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;

  @Override
  public long getRetryDelayMsFor(LoadErrorInfo info) {
    Throwable e = info.exception;
    // HTTP response code errors give no retry here; ExoPlayer's default policy retries them.
    return e instanceof ParserException || e instanceof FileNotFoundException
        || e instanceof HttpDataSource.InvalidResponseCodeException
        ? C.TIME_UNSET : Math.min((info.errorCount - 1) * 1000, 5000);
  }

  @Override
  public int getMinimumLoadableRetryCount(int dataType) {
    return DEFAULT_MIN_LOADABLE_RETRY_COUNT;
  }
}
