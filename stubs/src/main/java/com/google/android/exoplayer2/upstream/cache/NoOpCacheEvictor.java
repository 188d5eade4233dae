// Stand-in for ExoPlayer's NoOpCacheEvictor (a media engine, not served here): evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
  public NoOpCacheEvictor() {}
}
