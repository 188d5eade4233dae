// Stand-in for ExoPlayer's RenderersFactory (a media engine, not served here): builds the player's renderers.
package com.google.android.exoplayer2;

import android.os.Handler;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public interface RenderersFactory {
  /**
   * Takes no audio event listener, unlike ExoPlayer's createRenderers.
   */
  Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
      TextOutput textOutput, MetadataOutput metadataOutput);
}
