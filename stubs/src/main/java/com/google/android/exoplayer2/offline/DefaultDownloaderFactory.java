// Stand-in for ExoPlayer's DefaultDownloaderFactory (a media engine, not served here): downloads the requested resource itself into the cache (segments of adaptive streams are not followed here).
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import java.io.IOException;
import java.util.concurrent.Executor;

public class DefaultDownloaderFactory implements DownloaderFactory {
  protected final CacheDataSource.Factory cacheDataSourceFactory;

  public DefaultDownloaderFactory(CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
    this.cacheDataSourceFactory = cacheDataSourceFactory;
  }

  @Override
  public Downloader createDownloader(DownloadRequest request) {
    DataSpec dataSpec = new DataSpec.Builder().setUri(request.uri).setKey(request.customCacheKey)
        .setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
    return new Downloader() {
      private volatile boolean canceled;

      @Override
      public void download(ProgressListener progressListener) throws IOException, InterruptedException {
        CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForDownloading();
        try {
          long length = dataSource.open(dataSpec);
          long bytes = 0;
          byte[] buffer = new byte[64 * 1024];
          for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
            if (canceled || Thread.interrupted()) {
              throw new InterruptedException();
            }
            bytes += n;
            if (progressListener != null) {
              progressListener.onProgress(length, bytes,
                  length == C.LENGTH_UNSET ? C.PERCENTAGE_UNSET : bytes * 100f / length);
            }
          }
          if (progressListener != null) {
            progressListener.onProgress(bytes, bytes, 100f);
          }
        } finally {
          dataSource.close();
        }
      }

      @Override
      public void cancel() {
        canceled = true;
      }

      @Override
      public void remove() {
        CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForRemovingDownload();
        dataSource.getCache().removeResource(dataSource.getCacheKeyFactory().buildCacheKey(dataSpec));
      }
    };
  }
}
