// Stand-in for ExoPlayer's DefaultDownloaderFactory (a media engine, not served here): an HLS, DASH or SmoothStreaming request gets the segment downloader of its format (the manifest and the chosen streams' resources); any other request's resource is downloaded itself into the cache.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.offline.DashDownloader;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;
import java.util.concurrent.Executor;

public class DefaultDownloaderFactory implements DownloaderFactory {
  protected final CacheDataSource.Factory cacheDataSourceFactory;

  /**
   * The executor is ignored here, while ExoPlayer hands it to the downloaders it creates so they
   * can run their loads on it.
   */
  public DefaultDownloaderFactory(CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
    this.cacheDataSourceFactory = cacheDataSourceFactory;
  }

  @Override
  public Downloader createDownloader(DownloadRequest request) {
    if (MimeTypes.APPLICATION_M3U8.equals(request.mimeType)) {
      return new HlsDownloader(request, cacheDataSourceFactory);
    } else if (MimeTypes.APPLICATION_MPD.equals(request.mimeType)) {
      return new DashDownloader(request, cacheDataSourceFactory);
    } else if (MimeTypes.APPLICATION_SS.equals(request.mimeType)) {
      return new SsDownloader(request, cacheDataSourceFactory);
    }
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
