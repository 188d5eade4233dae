// Stand-in helper for ExoPlayer's DASH, SmoothStreaming, HLS and progressive media sources (a media engine, not served here): the media item, and the DRM session manager that is prepared with the source and released with it.
package com.google.android.exoplayer2.source;

import android.os.Looper;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public abstract class DrmMediaSource extends BaseMediaSource {
  protected final MediaItem mediaItem;
  protected final DrmSessionManager drmSessionManager;

  protected DrmMediaSource(MediaItem mediaItem, DrmSessionManager drmSessionManager) {
    this.mediaItem = mediaItem;
    this.drmSessionManager = drmSessionManager;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  /** Prepares the DRM session manager for the player on this thread's looper (or the main one); returns the looper. */
  protected Looper prepareDrmSessionManager() {
    drmSessionManager.prepare();
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    drmSessionManager.setPlayer(looper, getPlayerId());
    return looper;
  }
}
