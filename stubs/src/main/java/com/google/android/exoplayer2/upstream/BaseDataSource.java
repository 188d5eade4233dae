// Stand-in for ExoPlayer's BaseDataSource (a media engine, not served here): tells transfer listeners.
package com.google.android.exoplayer2.upstream;

import java.util.ArrayList;

public abstract class BaseDataSource implements DataSource {
  private final boolean isNetwork;
  private final ArrayList<TransferListener> listeners = new ArrayList<>(1);
  private DataSpec dataSpec;

  protected BaseDataSource(boolean isNetwork) {
    this.isNetwork = isNetwork;
  }

  @Override
  public final void addTransferListener(TransferListener transferListener) {
    // A null listener is added here, unlike ExoPlayer, which throws NullPointerException for it.
    if (!listeners.contains(transferListener)) {
      listeners.add(transferListener);
    }
  }

  protected final void transferInitializing(DataSpec dataSpec) {
    for (TransferListener listener : listeners) {
      listener.onTransferInitializing(this, dataSpec, isNetwork);
    }
  }

  protected final void transferStarted(DataSpec dataSpec) {
    this.dataSpec = dataSpec;
    for (TransferListener listener : listeners) {
      listener.onTransferStart(this, dataSpec, isNetwork);
    }
  }

  protected final void bytesTransferred(int bytesTransferred) {
    for (TransferListener listener : listeners) {
      listener.onBytesTransferred(this, dataSpec, isNetwork, bytesTransferred);
    }
  }

  protected final void transferEnded() {
    if (dataSpec != null) {
      for (TransferListener listener : listeners) {
        listener.onTransferEnd(this, dataSpec, isNetwork);
      }
      dataSpec = null;
    }
  }
}
