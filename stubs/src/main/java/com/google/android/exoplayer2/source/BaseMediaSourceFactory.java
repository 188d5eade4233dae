// Stand-in helper for ExoPlayer's media source factories (a media engine, not served here): the DRM session manager provider and the load error handling policy that the sources they make get.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public abstract class BaseMediaSourceFactory<F extends BaseMediaSourceFactory<F>> implements MediaSourceFactory {
  protected DrmSessionManagerProvider drmSessionManagerProvider = mediaItem -> DrmSessionManager.DRM_UNSUPPORTED;
  protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

  @Override
  @SuppressWarnings("unchecked")
  public F setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
    if (drmSessionManagerProvider != null) {
      this.drmSessionManagerProvider = drmSessionManagerProvider;
    }
    return (F) this;
  }
}
