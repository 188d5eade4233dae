// Stand-in helper for ExoPlayer's DASH, SmoothStreaming and HLS media periods (a media engine, not served here): their sample streams, loaded through one composite loader; the streams' requests to continue loading go to the period's callback.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.source.chunk.BaseChunkLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a period's sample streams into one composite loader, which answers the buffered, next-load
 * and loading queries; prepare reports the period prepared at once.
 */
public abstract class ChunkedMediaPeriod<T extends BaseChunkLoader> extends BaseMediaPeriod
    implements SequenceableLoader.Callback<T> {
  protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
  protected final List<T> sampleStreams = new ArrayList<>();
  protected Callback callback;
  private SequenceableLoader compositeSequenceableLoader;

  protected ChunkedMediaPeriod(CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
    this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
    this.compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader();
  }

  /** Loads the current sample streams through a new composite loader. */
  protected void updateCompositeSequenceableLoader() {
    compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(
        sampleStreams.toArray(new SequenceableLoader[0]));
  }

  /**
   * Only drops the callback; the sample streams are not released here.
   */
  public void release() {
    callback = null;
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    callback.onPrepared(this);
  }

  @Override
  public long seekToUs(long positionUs) {
    for (T sampleStream : sampleStreams) {
      sampleStream.seekToUs(positionUs);
    }
    return positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return compositeSequenceableLoader.getBufferedPositionUs();
  }

  @Override
  public long getNextLoadPositionUs() {
    return compositeSequenceableLoader.getNextLoadPositionUs();
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return compositeSequenceableLoader.continueLoading(positionUs);
  }

  @Override
  public boolean isLoading() {
    return compositeSequenceableLoader.isLoading();
  }

  @Override
  public void reevaluateBuffer(long positionUs) {
    compositeSequenceableLoader.reevaluateBuffer(positionUs);
  }

  @Override
  public void onContinueLoadingRequested(T sampleStream) {
    if (callback != null) {
      callback.onContinueLoadingRequested(this);
    }
  }
}
