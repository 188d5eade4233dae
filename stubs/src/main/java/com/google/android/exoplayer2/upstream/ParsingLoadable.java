// Stand-in for ExoPlayer's ParsingLoadable (a media engine, not served here): reads a resource through a data source and parses it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class ParsingLoadable<T> implements Loader.Loadable {
  public interface Parser<T> {
    T parse(Uri uri, InputStream inputStream) throws IOException;
  }

  private static final AtomicLong TASK_IDS = new AtomicLong();

  public final long loadTaskId;
  public final DataSpec dataSpec;
  public final int type;
  public final StatsDataSource dataSource;
  public final Parser<? extends T> parser;
  public volatile T result;

  public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
    this(dataSource, new DataSpec.Builder().setUri(uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build(), type, parser);
  }

  public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
    this(new StatsDataSource(dataSource), dataSpec, type, parser, TASK_IDS.getAndIncrement());
  }

  public ParsingLoadable(StatsDataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser,
      long loadTaskId) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.type = type;
    this.parser = parser;
    this.loadTaskId = loadTaskId;
  }

  public static <T> T load(DataSource dataSource, Parser<? extends T> parser, Uri uri, int type) throws IOException {
    ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, uri, type, parser);
    loadable.load();
    return loadable.getResult();
  }

  public static <T> T load(DataSource dataSource, Parser<? extends T> parser, DataSpec dataSpec, int type)
      throws IOException {
    ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, dataSpec, type, parser);
    loadable.load();
    return loadable.getResult();
  }

  public final T getResult() {
    return result;
  }

  public Uri getUri() {
    return dataSource.getLastOpenedUri();
  }

  public long bytesLoaded() {
    return dataSource.getBytesRead();
  }

  @Override
  public final void cancelLoad() {}

  @Override
  public final void load() throws IOException {
    dataSource.resetBytesRead();
    try (InputStream inputStream = new InputStream() {
      private final byte[] single = new byte[1];

      @Override
      public int read() throws IOException {
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = dataSource.read(buffer, offset, length);
        return read == C.RESULT_END_OF_INPUT ? -1 : read;
      }
    }) {
      // Opened here, so that the data source is closed also when opening it fails, as the engine does.
      dataSource.open(dataSpec);
      Uri uri = dataSource.getUri();
      // A null address from the source falls back to the spec's here; ExoPlayer fails a null
      // check.
      result = parser.parse(uri != null ? uri : dataSpec.uri, inputStream);
    } finally {
      // A failing close throws here, replacing any earlier error; ExoPlayer closes quietly.
      dataSource.close();
    }
  }
}
