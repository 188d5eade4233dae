// Stand-in for ExoPlayer's DefaultRenderersFactory (a media engine, not served here): video, audio, text and metadata renderers; none of them decodes.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import java.util.ArrayList;

public class DefaultRenderersFactory implements RenderersFactory {
  public static final int EXTENSION_RENDERER_MODE_OFF = 0;
  public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
  public static final int MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

  private final Context context;

  public DefaultRenderersFactory(Context context) {
    this.context = context;
  }

  @Override
  public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
      TextOutput textOutput, MetadataOutput metadataOutput) {
    ArrayList<Renderer> out = new ArrayList<>();
    out.add(createMediaCodecVideoRenderer(context, MediaCodecAdapter.Factory.DEFAULT, MediaCodecSelector.DEFAULT,
        DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS, false, eventHandler, videoListener,
        MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY));
    // Audio gets a bare BaseRenderer that only reports the real renderer's name; ExoPlayer builds
    // a MediaCodecAudioRenderer with an audio sink.
    out.add(new BaseRenderer(C.TRACK_TYPE_AUDIO) {
      @Override
      public String getName() {
        return "MediaCodecAudioRenderer";
      }
    });
    Looper looper = eventHandler.getLooper();
    // The extension mode is always OFF here, while ExoPlayer's factory passes the mode set on it.
    buildTextRenderers(context, textOutput, looper, EXTENSION_RENDERER_MODE_OFF, out);
    buildMetadataRenderers(context, metadataOutput, looper, EXTENSION_RENDERER_MODE_OFF, out);
    return out.toArray(new Renderer[0]);
  }

  protected MediaCodecVideoRenderer createMediaCodecVideoRenderer(Context context,
      MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector mediaCodecSelector,
      long allowedVideoJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler,
      VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
    return new MediaCodecVideoRenderer(context, codecAdapterFactory, mediaCodecSelector, allowedVideoJoiningTimeMs,
        enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
  }

  protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
      int extensionRendererMode, ArrayList<Renderer> out) {
    out.add(new TextRenderer(output, outputLooper, SubtitleDecoderFactory.DEFAULT));
  }

  protected void buildMetadataRenderers(Context context, MetadataOutput output, Looper outputLooper,
      int extensionRendererMode, ArrayList<Renderer> out) {
    out.add(new MetadataRenderer(output, outputLooper, MetadataDecoderFactory.DEFAULT));
  }
}
