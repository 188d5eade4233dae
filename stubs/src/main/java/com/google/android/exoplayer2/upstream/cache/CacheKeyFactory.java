// Stand-in for ExoPlayer's CacheKeyFactory (a media engine, not served here): the cache key of a request.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface CacheKeyFactory {
  CacheKeyFactory DEFAULT = dataSpec -> dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();

  String buildCacheKey(DataSpec dataSpec);
}
