// Stand-in for ExoPlayer's CacheDataSource (a media engine, not served here): serves a resource from the cache when it holds it whole, otherwise reads upstream and writes it to the cache on the way (through a cache data sink unless the factory is given another sink, or none to make the cache read-only).
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class CacheDataSource implements DataSource {
  private final Cache cache;
  private final DataSource cacheReadDataSource;
  private final DataSource upstreamDataSource;
  private final DataSink.Factory cacheWriteDataSinkFactory;
  private final CacheKeyFactory cacheKeyFactory;
  private DataSource current;
  private Uri cachedUri;
  private DataSink sink;
  private boolean complete;

  private CacheDataSource(Cache cache, DataSource cacheReadDataSource, DataSource upstreamDataSource,
      DataSink.Factory cacheWriteDataSinkFactory, CacheKeyFactory cacheKeyFactory) {
    this.cache = cache;
    this.cacheReadDataSource = cacheReadDataSource;
    this.upstreamDataSource = upstreamDataSource;
    this.cacheWriteDataSinkFactory = cacheWriteDataSinkFactory;
    this.cacheKeyFactory = cacheKeyFactory;
  }

  public Cache getCache() {
    return cache;
  }

  public CacheKeyFactory getCacheKeyFactory() {
    return cacheKeyFactory;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    cacheReadDataSource.addTransferListener(transferListener);
    if (upstreamDataSource != null) {
      upstreamDataSource.addTransferListener(transferListener);
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    String key = cacheKeyFactory.buildCacheKey(dataSpec);
    File cached = cache.getCachedFile(key);
    complete = false;
    // Only a whole cached file is served; ExoPlayer also reads cached spans and fills the gaps
    // from upstream.
    if (cached != null || upstreamDataSource == null) {
      if (cached == null) {
        throw new IOException("Not cached: " + dataSpec.uri);
      }
      current = cacheReadDataSource;
      cachedUri = dataSpec.uri;
      return current.open(dataSpec.buildUpon().setUri(Uri.fromFile(cached)).build());
    }
    current = upstreamDataSource;
    long length = current.open(dataSpec);
    // Only a read of the whole resource from its start is written; ExoPlayer also caches ranged
    // reads.
    if (cacheWriteDataSinkFactory != null && dataSpec.position == 0 && dataSpec.length == C.LENGTH_UNSET) {
      sink = cacheWriteDataSinkFactory.createDataSink();
      sink.open(dataSpec.buildUpon().setKey(key).build());
    }
    return length;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = current.read(buffer, offset, length);
    if (read == C.RESULT_END_OF_INPUT) {
      complete = true;
    } else if (read > 0 && sink != null) {
      sink.write(buffer, offset, read);
    }
    return read;
  }

  @Override
  public Uri getUri() {
    // A resource read from the cache keeps its own address, not the cache file's.
    return current == cacheReadDataSource ? cachedUri : current != null ? current.getUri() : null;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return current == upstreamDataSource && current != null ? current.getResponseHeaders()
        : DataSource.super.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    DataSink sink = this.sink;
    this.sink = null;
    try {
      if (current != null) {
        current.close();
      }
    } finally {
      current = null;
      // An unfinished write is dropped here; ExoPlayer's sink keeps the part already written.
      if (sink instanceof CacheDataSink && !complete) {
        ((CacheDataSink) sink).discard();
      } else if (sink != null) {
        sink.close();
      }
    }
  }

  public static final class Factory implements DataSource.Factory {
    private Cache cache;
    private DataSource.Factory cacheReadDataSourceFactory = new FileDataSource.Factory();
    private DataSink.Factory cacheWriteDataSinkFactory;
    private boolean cacheIsReadOnly;
    private CacheKeyFactory cacheKeyFactory = CacheKeyFactory.DEFAULT;
    private DataSource.Factory upstreamDataSourceFactory;

    public Factory setCache(Cache cache) { this.cache = cache; return this; }
    public Factory setCacheKeyFactory(CacheKeyFactory factory) { this.cacheKeyFactory = factory; return this; }
    public Factory setCacheReadDataSourceFactory(DataSource.Factory factory) { cacheReadDataSourceFactory = factory; return this; }
    public Factory setCacheWriteDataSinkFactory(DataSink.Factory factory) {
      cacheWriteDataSinkFactory = factory;
      cacheIsReadOnly = factory == null;
      return this;
    }
    public Factory setUpstreamDataSourceFactory(DataSource.Factory factory) { upstreamDataSourceFactory = factory; return this; }

    public PriorityTaskManager getUpstreamPriorityTaskManager() {
      return null;
    }

    @Override
    public CacheDataSource createDataSource() {
      return createDataSourceForDownloading();
    }

    /** Writes to the cache through the given sink factory, or else a cache data sink, unless it was set to none. */
    public CacheDataSource createDataSourceForDownloading() {
      return create(upstreamDataSourceFactory, cacheIsReadOnly ? null
          : cacheWriteDataSinkFactory != null ? cacheWriteDataSinkFactory : new CacheDataSink.Factory().setCache(cache));
    }

    public CacheDataSource createDataSourceForRemovingDownload() {
      return create(null, null);
    }

    private CacheDataSource create(DataSource.Factory upstream, DataSink.Factory sinkFactory) {
      return new CacheDataSource(cache, cacheReadDataSourceFactory.createDataSource(),
          upstream != null ? upstream.createDataSource() : null, sinkFactory, cacheKeyFactory);
    }
  }
}
