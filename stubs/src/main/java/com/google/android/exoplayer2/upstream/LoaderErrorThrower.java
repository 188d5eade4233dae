// Stand-in for ExoPlayer's LoaderErrorThrower (a media engine, not served here): rethrows a fatal load error.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoaderErrorThrower {
  /**
   * Lacks ExoPlayer's overload taking a minimum retry count.
   */
  void maybeThrowError() throws IOException;
}
