// Stand-in for ExoPlayer's Cache (a media engine, not served here): resources stored under cache keys.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Whole files per key, unlike ExoPlayer's span-based cache.
 */
public interface Cache {
  /** The file holding the complete resource for the key, or null when it is not cached. */
  File getCachedFile(String key);

  /** A new file to write a resource to before it is committed. */
  File startFile(String key);

  void commitFile(String key, File file);

  void removeResource(String key);
}
