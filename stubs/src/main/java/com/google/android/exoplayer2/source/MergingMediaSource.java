// Stand-in for ExoPlayer's MergingMediaSource (a media engine, not served here): several sources played together; the timeline is the first source's once every source has one. Periods come from the first source.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class MergingMediaSource extends BaseMediaSource {
  private final MediaSource[] mediaSources;
  private final Timeline[] timelines;
  private final MediaSourceCaller[] callers;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
    this.timelines = new Timeline[mediaSources.length];
    this.callers = new MediaSourceCaller[mediaSources.length];
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaSources[0].getMediaItem();
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    for (int i = 0; i < mediaSources.length; i++) {
      int index = i;
      callers[i] = (source, timeline) -> {
        timelines[index] = timeline;
        for (Timeline t : timelines) {
          if (t == null) {
            return;
          }
        }
        refreshSourceInfo(timelines[0]);
      };
      mediaSources[i].prepareSource(callers[i], mediaTransferListener, getPlayerId());
    }
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    for (MediaSource source : mediaSources) {
      source.maybeThrowSourceInfoRefreshError();
    }
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // A period comes only from the first source here, unlike ExoPlayer, which builds a merged
    // period from a period of every source.
    return mediaSources[0].createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    mediaSources[0].releasePeriod(mediaPeriod);
  }

  @Override
  protected void releaseSourceInternal() {
    for (int i = 0; i < mediaSources.length; i++) {
      mediaSources[i].releaseSource(callers[i]);
      timelines[i] = null;
    }
  }
}
