// Stand-in helper for ExoPlayer's local data sources (a media engine, not served here): reads an input stream opened for a DataSpec, skipping to its position and stopping after its length.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

abstract class InputStreamDataSource extends BaseDataSource {
  private Uri uri;
  private InputStream inputStream;
  private long bytesRemaining;

  InputStreamDataSource() {
    super(false);
  }

  abstract InputStream openStream(Uri uri) throws IOException;

  @Override
  public final long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    transferInitializing(dataSpec);
    try {
      inputStream = openStream(uri);
      long skipped = inputStream.skip(dataSpec.position);
      if (skipped < dataSpec.position) {
        throw new EOFException();
      }
      // Without a spec length this returns LENGTH_UNSET; ExoPlayer's file source returns the bytes
      // left in the file.
      bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : C.LENGTH_UNSET;
    } catch (IOException e) {
      throw new DataSourceException("Cannot open " + uri, e);
    }
    transferStarted(dataSpec);
    return bytesRemaining;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    if (length == 0) {
      return 0;
    }
    if (bytesRemaining == 0) {
      return C.RESULT_END_OF_INPUT;
    }
    int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(bytesRemaining, length);
    int read = inputStream.read(buffer, offset, toRead);
    if (read == -1) {
      return C.RESULT_END_OF_INPUT;
    }
    if (bytesRemaining != C.LENGTH_UNSET) {
      bytesRemaining -= read;
    }
    bytesTransferred(read);
    return read;
  }

  @Override
  public final Uri getUri() {
    return uri;
  }

  @Override
  public final void close() throws IOException {
    uri = null;
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } finally {
      inputStream = null;
      // Called even if open failed; ExoPlayer's sources only end a started transfer.
      transferEnded();
    }
  }
}
