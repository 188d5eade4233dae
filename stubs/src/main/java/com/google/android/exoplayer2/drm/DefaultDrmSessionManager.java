// Stand-in for ExoPlayer's DefaultDrmSessionManager (a media engine, not served here): keeps the DRM system, mode and reference-counted sessions for protected formats; no keys are requested, since nothing is decrypted here.
package com.google.android.exoplayer2.drm;

import android.os.Looper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import java.util.UUID;

public class DefaultDrmSessionManager implements DrmSessionManager {
  public static final int MODE_PLAYBACK = 0;
  public static final int MODE_QUERY = 1;
  public static final int MODE_DOWNLOAD = 2;
  public static final int MODE_RELEASE = 3;

  private final UUID uuid;
  private final ExoMediaDrm.Provider exoMediaDrmProvider;
  private final MediaDrmCallback callback;
  private int mode = MODE_PLAYBACK;
  private byte[] offlineLicenseKeySetId;
  private int prepareCount;
  private ExoMediaDrm exoMediaDrm;

  private DefaultDrmSessionManager(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider, MediaDrmCallback callback) {
    this.uuid = uuid;
    this.exoMediaDrmProvider = exoMediaDrmProvider;
    this.callback = callback;
  }

  public void setMode(int mode, byte[] offlineLicenseKeySetId) {
    // This stub checks nothing, whereas ExoPlayer requires that no sessions are open and that
    // query and release modes come with a key set id.
    this.mode = mode;
    this.offlineLicenseKeySetId = offlineLicenseKeySetId;
  }

  @Override
  public void prepare() {
    if (prepareCount++ == 0) {
      exoMediaDrm = exoMediaDrmProvider.acquireExoMediaDrm(uuid);
    }
  }

  @Override
  public void release() {
    if (prepareCount > 0 && --prepareCount == 0 && exoMediaDrm != null) {
      exoMediaDrm.release();
      exoMediaDrm = null;
    }
  }

  @Override
  public void setPlayer(Looper playbackLooper, PlayerId playerId) {}

  @Override
  public DrmSession acquireSession(DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
    if (format.drmInitData == null) {
      return null;
    }
    DrmSession session = new DrmSession() {
      private int referenceCount;

      @Override
      public void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        referenceCount++;
      }

      @Override
      public void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        referenceCount--;
      }
    };
    session.acquire(eventDispatcher);
    return session;
  }

  @Override
  public int getCryptoType(Format format) {
    if (format.drmInitData == null) {
      return C.CRYPTO_TYPE_NONE;
    }
    for (int i = 0; i < format.drmInitData.schemeDataCount; i++) {
      if (format.drmInitData.get(i).matches(uuid)) {
        // This also runs before prepare, when exoMediaDrm is null, and then reports FRAMEWORK,
        // whereas ExoPlayer takes the crypto type from the prepared media DRM.
        return exoMediaDrm instanceof DummyExoMediaDrm ? C.CRYPTO_TYPE_UNSUPPORTED : C.CRYPTO_TYPE_FRAMEWORK;
      }
    }
    return C.CRYPTO_TYPE_UNSUPPORTED;
  }

  public static final class Builder {
    private UUID uuid = C.WIDEVINE_UUID;
    private ExoMediaDrm.Provider exoMediaDrmProvider = FrameworkMediaDrm.DEFAULT_PROVIDER;

    public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider) {
      this.uuid = uuid;
      this.exoMediaDrmProvider = exoMediaDrmProvider;
      return this;
    }

    public Builder setMultiSession(boolean multiSession) {
      // This setter and the next one ignore their arguments, whereas ExoPlayer keeps both
      // settings.
      return this;
    }

    public Builder setUseDrmSessionsForClearContent(int... useDrmSessionsForClearContentTrackTypes) {
      return this;
    }

    public DefaultDrmSessionManager build(MediaDrmCallback mediaDrmCallback) {
      return new DefaultDrmSessionManager(uuid, exoMediaDrmProvider, mediaDrmCallback);
    }
  }
}
