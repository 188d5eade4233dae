// Stand-in helper for ExoPlayer's loader callbacks (a media engine, not served here): the action for a failed load that the load error handling policy gives: a retry after its delay, or when it gives none, the caller's way of giving up.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;
import java.io.IOException;

public final class LoadErrorActions {
  private LoadErrorActions() {}

  public static Loader.LoadErrorAction retryOr(Loader.LoadErrorAction giveUp, LoadErrorHandlingPolicy policy,
      int dataType, IOException error, int errorCount) {
    long retryDelayMs = policy.getRetryDelayMsFor(new LoadErrorHandlingPolicy.LoadErrorInfo(dataType, error, errorCount));
    return retryDelayMs == C.TIME_UNSET ? giveUp : Loader.createRetryAction(false, retryDelayMs);
  }
}
