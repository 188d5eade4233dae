// Stand-in for ExoPlayer's MediaCodecVideoRenderer (a media engine, not served here): the video renderer and its output hooks; no codec is created and nothing is rendered.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.os.Handler;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer extends BaseRenderer {
  public MediaCodecVideoRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory,
      MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback,
      Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
    super(C.TRACK_TYPE_VIDEO);
  }

  /** Whether a codec must be released instead of given a new surface; no codec here needs it. */
  protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
    // Always false here; ExoPlayer's returns true for devices known to need the workaround.
    return false;
  }

  protected void renderOutputBuffer(MediaCodecAdapter codec, int index, long presentationTimeUs) {}

  protected void renderOutputBufferV21(MediaCodecAdapter codec, int index, long presentationTimeUs,
      long releaseTimeNs) {}
}
