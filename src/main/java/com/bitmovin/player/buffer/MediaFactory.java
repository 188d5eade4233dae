/*
 * Dagger factory for LocalBufferLevelProvider, built from a String id, a SelectionHost and a
 * BufferLoadControl. Every get() asks each provider once, and newMedia constructs a new object
 * from the results.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.exoplayer.BufferLoadControl;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaFactory implements Factory<LocalBufferLevelProvider> {
  /**
   * The String it yields becomes the mediaId argument of newMedia.
   */
  private final Provider<String> mediaProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  private final Provider<BufferLoadControl> bufferLoadControlProvider;

  public MediaFactory(
      Provider<String> mediaProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider) {
    this.mediaProvider = mediaProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.bufferLoadControlProvider = bufferLoadControlProvider;
  }

  @Override
  public LocalBufferLevelProvider get() {
    return newMedia(mediaProvider.get(), selectionHostProvider.get(), bufferLoadControlProvider.get());
  }

  public static MediaFactory create(
      Provider<String> mediaProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider) {
    return new MediaFactory(mediaProvider, selectionHostProvider, bufferLoadControlProvider);
  }

  /**
   * The SelectionHost arrives under the name sourceProvider and is passed second to the
   * constructor, so keep that position if the parameters change.
   */
  public static LocalBufferLevelProvider newMedia(String mediaId, SelectionHost sourceProvider,
      BufferLoadControl bufferLoadControl) {
    return new LocalBufferLevelProvider(mediaId, sourceProvider, bufferLoadControl);
  }
}
