// Stand-in for ExoPlayer's SegmentDownloader (a media engine, not served here): downloads an adaptive stream's manifest into the cache, keeps the request's streams of it, and downloads every resource that those streams need (listed by the subclass for its format), reporting progress over all of them; removing takes the same resources and the manifest out of the cache.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import java.io.IOException;
import java.util.List;

public abstract class SegmentDownloader<M extends FilterableManifest<M>> implements Downloader {
  private final DataSpec manifestDataSpec;
  private final ParsingLoadable.Parser<M> manifestParser;
  private final List<StreamKey> streamKeys;
  private final CacheDataSource.Factory cacheDataSourceFactory;
  private volatile boolean canceled;

  protected SegmentDownloader(DownloadRequest request, ParsingLoadable.Parser<M> manifestParser,
      CacheDataSource.Factory cacheDataSourceFactory) {
    this.manifestDataSpec = getDataSpec(request.uri);
    this.manifestParser = manifestParser;
    this.streamKeys = request.streamKeys;
    this.cacheDataSourceFactory = cacheDataSourceFactory;
  }

  /** The resources, other than the manifest, that the streams of the (already filtered) manifest need. */
  protected abstract List<DataSpec> getSegments(DataSource dataSource, M manifest, boolean removing)
      throws IOException, InterruptedException;

  @Override
  public final void download(ProgressListener progressListener) throws IOException, InterruptedException {
    CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForDownloading();
    List<DataSpec> segments = getSegments(dataSource, getFilteredManifest(dataSource), false);
    long bytes = 0;
    for (int i = 0; i < segments.size(); i++) {
      bytes += cache(dataSource, segments.get(i));
      if (progressListener != null) {
        progressListener.onProgress(C.LENGTH_UNSET, bytes, (i + 1) * 100f / segments.size());
      }
    }
    if (segments.isEmpty() && progressListener != null) {
      progressListener.onProgress(bytes, bytes, 100f);
    }
  }

  @Override
  public void cancel() {
    canceled = true;
  }

  @Override
  public final void remove() {
    CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForRemovingDownload();
    try {
      for (DataSpec segment : getSegments(dataSource, getFilteredManifest(dataSource), true)) {
        dataSource.getCache().removeResource(dataSource.getCacheKeyFactory().buildCacheKey(segment));
      }
    } catch (IOException e) {
      // What is no longer in the cache has nothing to remove.
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      dataSource.getCache().removeResource(dataSource.getCacheKeyFactory().buildCacheKey(manifestDataSpec));
    }
  }

  private M getFilteredManifest(DataSource dataSource) throws IOException, InterruptedException {
    M manifest = getManifest(dataSource, manifestDataSpec, manifestParser);
    return streamKeys.isEmpty() ? manifest : manifest.copy(streamKeys);
  }

  /** Reads the resource whole through the data source, so that it is in the cache, and then parses it. */
  protected final <T> T getManifest(DataSource dataSource, DataSpec dataSpec, ParsingLoadable.Parser<T> parser)
      throws IOException, InterruptedException {
    cache(dataSource, dataSpec);
    return ParsingLoadable.load(dataSource, parser, dataSpec, C.DATA_TYPE_MANIFEST);
  }

  protected static DataSpec getDataSpec(Uri uri) {
    return new DataSpec.Builder().setUri(uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
  }

  private long cache(DataSource dataSource, DataSpec dataSpec) throws IOException, InterruptedException {
    long bytes = 0;
    try {
      dataSource.open(dataSpec);
      byte[] buffer = new byte[64 * 1024];
      for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; bytes += n) {
        if (canceled || Thread.interrupted()) {
          throw new InterruptedException();
        }
      }
    } finally {
      dataSource.close();
    }
    return bytes;
  }
}
