// Stand-in for ExoPlayer's SegmentDownloader (a media engine, not served here): downloads an adaptive stream's manifest into the cache, keeps the request's streams of it, and downloads every resource that those streams need (listed by the subclass for its format), reporting progress over all of them; removing takes the same resources out of the cache, and the manifest with the last of the resources it lists.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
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
    List<DataSpec> segments = getSegments(dataSource, filter(getManifest(dataSource, manifestDataSpec, manifestParser)),
        false);
    long bytes = 0;
    for (int i = 0; i < segments.size(); i++) {
      bytes += cache(dataSource, segments.get(i));
      if (progressListener != null) {
        // This stub never reports a content length and counts progress in segments. ExoPlayer's
        // SegmentDownloader reports the total length when every segment's length is known, and
        // then gives the percentage in bytes.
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

  /**
   * Removes the request's resources. The manifest serves the content's other streams too, so it goes once none of the
   * resources that it lists is left in the cache: whichever of several removals, in any order, finishes last takes it.
   */
  @Override
  public final void remove() {
    CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForRemovingDownload();
    Cache cache = dataSource.getCache();
    CacheKeyFactory cacheKeyFactory = dataSource.getCacheKeyFactory();
    try {
      M manifest = getManifest(dataSource, manifestDataSpec, manifestParser);
      // This stub removes only the request's streams, and the manifest only once nothing it lists
      // is left. ExoPlayer's SegmentDownloader removes every segment of the unfiltered manifest
      // and then always removes the manifest.
      for (DataSpec segment : getSegments(dataSource, filter(manifest), true)) {
        cache.removeResource(cacheKeyFactory.buildCacheKey(segment));
      }
      for (DataSpec segment : getSegments(dataSource, manifest, true)) {
        if (cache.getCachedFile(cacheKeyFactory.buildCacheKey(segment)) != null) {
          return;
        }
      }
    } catch (IOException e) {
      // A manifest that is no longer in the cache, or cannot be read, has nothing more to remove.
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    cache.removeResource(cacheKeyFactory.buildCacheKey(manifestDataSpec));
  }

  private M filter(M manifest) {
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
