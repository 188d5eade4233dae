/*
 * Keeps one upstream source and creates a fresh local source on each open whose URI is local,
 * holding the chosen source in currentSource until close. Listeners are stored so that each newly
 * created local source receives all of them, while listeners added later also go to the upstream
 * at once. Calls must alternate: open requires that no source is active, and read and getUri use
 * the one open chose.
 */
package com.bitmovin.player.allocation;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
  Picks the data source for each request by its URI: urls
  starting with // go to the upstream source, local files,
  assets and content URIs to matching local sources.
 */
class SchemeRoutingDataSource implements DataSource {

  private final DataSource upstream;
  /**
   * Every listener given, starting with the constructor's; they are replayed onto each new local
   * source.
   */
  private List<TransferListener> transferListeners;
  private Context context;
  private DataSource currentSource;

  public SchemeRoutingDataSource(Context context, TransferListener listener, DataSource upstream) {
    this.upstream = Assertions.checkNotNull(upstream);
    this.context = context;
    transferListeners = new ArrayList<>();
    transferListeners.add(listener);
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    transferListeners.add(transferListener);
    upstream.addTransferListener(transferListener);
    // A local source that is already active also gets the new listener; the upstream is skipped
    // here because it received it just above.
    if (currentSource != upstream && currentSource != null) {
      currentSource.addTransferListener(transferListener);
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // A second open without a close in between fails this state check.
    Assertions.checkState(currentSource == null);
    // Choose the correct source for the scheme.
    String scheme = dataSpec.uri.getScheme();
    // Checked first, because such a URI has no scheme and the local-file test would otherwise
    // treat it as a file path.
    if (dataSpec.uri.toString().startsWith("//")) {
      currentSource = upstream;
    } else if (Util.isLocalFileUri(dataSpec.uri)) {
      String uriPath = dataSpec.uri.getPath();
      // File URIs under /android_asset/ are read from the app's assets instead of from the file
      // system.
      if (uriPath.startsWith("/android_asset/")) {
        currentSource = new AssetDataSource(context);
      } else {
        currentSource = new FileDataSource();
      }
    } else if ("asset".equals(scheme)) {
      currentSource = new AssetDataSource(context);
    } else if ("content".equals(scheme)) {
      currentSource = new ContentDataSource(context);
    } else {
      // Any other scheme, such as http or https, goes to the upstream.
      currentSource = upstream;
    }
    // Open the source and return.
    propagateTransferListeners();
    // Listeners were attached just above, so a new local source reports the transfer from its
    // start.
    return currentSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    return currentSource.read(buffer, offset, readLength);
  }

  @Override
  public @Nullable
  Uri getUri() {
    return currentSource == null ? null : currentSource.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return currentSource == null ? DataSource.super.getResponseHeaders() : currentSource.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    // The finally block clears currentSource even if close throws, so the next open still passes
    // its state check.
    if (currentSource != null) {
      try {
        currentSource.close();
      } finally {
        currentSource = null;
      }
    }
  }

  private void propagateTransferListeners() {
    // Only a newly created local source needs the stored listeners; the upstream is left as it is.
    if (currentSource != upstream) {
      for (TransferListener transferListener : transferListeners) {
        currentSource.addTransferListener(transferListener);
      }
    }
  }
}
