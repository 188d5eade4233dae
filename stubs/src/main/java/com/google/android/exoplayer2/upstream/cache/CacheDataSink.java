// Stand-in for ExoPlayer's CacheDataSink (a media engine, not served here): writes a resource into the cache, committed when it is closed.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CacheDataSink implements DataSink {
  private final Cache cache;
  private String key;
  private File file;
  private OutputStream out;

  public CacheDataSink(Cache cache) {
    this.cache = cache;
  }

  @Override
  public void open(DataSpec dataSpec) throws IOException {
    // A spec without a key falls back to its address here; ExoPlayer's sink requires a key.
    key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    file = cache.startFile(key);
    out = new FileOutputStream(file);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    out.write(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    if (out == null) {
      return;
    }
    out.close();
    out = null;
    cache.commitFile(key, file);
  }

  /** Drops what was written instead of committing it. */
  void discard() {
    if (out != null) {
      try {
        out.close();
      } catch (IOException e) {
        // Ignored.
      }
      out = null;
      file.delete();
    }
  }

  public static final class Factory implements DataSink.Factory {
    private Cache cache;

    public Factory setCache(Cache cache) {
      this.cache = cache;
      return this;
    }

    @Override
    public DataSink createDataSink() {
      return new CacheDataSink(cache);
    }
  }
}
