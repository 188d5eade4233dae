/*
 * Builds a SourceBufferApi for Dagger from a SourceProvider and a BufferApi. get() asks each held
 * Provider for one instance and hands both to the static newBufferApi, which constructs a new
 * object on every call. create() only wraps the two providers and resolves nothing.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BufferApiFactory implements Factory<SourceBufferApi> {
  /**
   * Supplies the SourceProvider that newBufferApi receives as its first argument.
   */
  private final Provider<SourceProvider> bufferApiProvider;

  private final Provider<BufferApi> apiProvider;

  public BufferApiFactory(Provider<SourceProvider> bufferApiProvider,
      Provider<BufferApi> apiProvider) {
    this.bufferApiProvider = bufferApiProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SourceBufferApi get() {
    return newBufferApi(bufferApiProvider.get(), apiProvider.get());
  }

  public static BufferApiFactory create(Provider<SourceProvider> bufferApiProvider,
      Provider<BufferApi> apiProvider) {
    return new BufferApiFactory(bufferApiProvider, apiProvider);
  }

  public static SourceBufferApi newBufferApi(SourceProvider bufferProvider, BufferApi playbackApi) {
    return new SourceBufferApi(bufferProvider, playbackApi);
  }
}
