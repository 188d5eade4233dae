// Stand-in for ExoPlayer's MediaSourceFactory (a media engine, not served here): builds media sources.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;

/**
 * Lacks ExoPlayer's getSupportedTypes and setLoadErrorHandlingPolicy.
 */
public interface MediaSourceFactory {
  MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider);

  MediaSource createMediaSource(MediaItem mediaItem);
}
