/*
 * Loads a single-sample media period like SingleSampleMediaPeriod but changes how load failures
 * are handled. The constructor forwards every argument unchanged to the superclass. When a load
 * fails, onLoadError checks whether the IOException counts as a connection error. If it does, the
 * method asks the Loader to retry and reset its error count; otherwise the superclass decides,
 * using the supplied LoadErrorHandlingPolicy and the end-of-stream flag.
 */
package com.bitmovin.player.source2;

import com.bitmovin.player.deficiency.NetworkExceptions;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class RetryingMediaPeriod extends SingleSampleMediaPeriod {
  public RetryingMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory,
      TransferListener transferListener, Format format, long durationUs,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
    super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, eventDispatcher, treatLoadErrorsAsEndOfStream);
  }

  // Connection errors are retried without counting towards the error limit.
  @Override
  public Loader.LoadErrorAction onLoadError(SourceLoadable sourceLoadable, long loadCompleteTimestamp, long loadDurationMs, IOException error, int errorCount) {
    if (NetworkExceptions.isConnectionError(error)) {
      return Loader.RETRY_RESET_ERROR_COUNT;
    }
    // Any other error takes the normal path, where errorCount is weighed against the load error
    // handling policy given to the constructor.
    return super.onLoadError(sourceLoadable, loadCompleteTimestamp, loadDurationMs, error, errorCount);
  }
}
