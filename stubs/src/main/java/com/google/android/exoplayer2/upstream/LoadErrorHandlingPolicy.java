// Stand-in for ExoPlayer's LoadErrorHandlingPolicy (a media engine, not served here): whether and when a failed load is retried.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
  final class LoadErrorInfo {
    public final int dataType;
    public final IOException exception;
    public final int errorCount;

    public LoadErrorInfo(int dataType, IOException exception, int errorCount) {
      this.dataType = dataType;
      this.exception = exception;
      this.errorCount = errorCount;
    }
  }

  long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

  int getMinimumLoadableRetryCount(int dataType);
}
