/*
 * Dagger factory for a BufferSufficiencyChecker around a SourceProvider: get() resolves the
 * provider, and newBuffer constructs a new checker each time it is called.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BufferFactory implements Factory<BufferSufficiencyChecker> {
  private final Provider<SourceProvider> bufferProvider;

  public BufferFactory(Provider<SourceProvider> bufferProvider) {
    this.bufferProvider = bufferProvider;
  }

  @Override
  public BufferSufficiencyChecker get() {
    return newBuffer(bufferProvider.get());
  }

  public static BufferFactory create(Provider<SourceProvider> bufferProvider) {
    return new BufferFactory(bufferProvider);
  }

  /**
   * Static so a caller that already holds a SourceProvider can build the checker without a
   * Provider.
   */
  public static BufferSufficiencyChecker newBuffer(SourceProvider buffer) {
    return new BufferSufficiencyChecker(buffer);
  }
}
