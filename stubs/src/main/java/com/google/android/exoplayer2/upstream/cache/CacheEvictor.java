// Stand-in for ExoPlayer's CacheEvictor (a media engine, not served here): decides what leaves the cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Declares no methods, unlike ExoPlayer's CacheEvictor.
 */
public interface CacheEvictor {}
