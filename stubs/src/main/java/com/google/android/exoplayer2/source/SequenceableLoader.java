// Stand-in for ExoPlayer's SequenceableLoader (a media engine, not served here): a loader asked in turn to continue loading.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public interface SequenceableLoader {
  interface Callback<T extends SequenceableLoader> {
    void onContinueLoadingRequested(T source);
  }

  long getBufferedPositionUs();

  /** Where the buffer starts, or TIME_UNSET when unknown. */
  default long getBufferStartPositionUs() {
    return C.TIME_UNSET;
  }

  long getNextLoadPositionUs();

  boolean continueLoading(long positionUs);

  boolean isLoading();

  void reevaluateBuffer(long positionUs);
}
