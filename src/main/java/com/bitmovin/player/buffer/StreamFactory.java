/*
 * Dagger factory for BufferRangeReporter, which takes six dependencies: a String media id, a
 * SelectionHost, a ScopeProvider, a SourcePositionProvider, a PlayerFacade and a
 * DependencyCreator. get() resolves all six providers left to right, and newStream passes them
 * straight to the constructor, yielding a new reporter on each call. create() only captures the
 * providers, so nothing is resolved until get() runs.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.di.singletons.DependencyCreator;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamFactory implements Factory<BufferRangeReporter> {
  /**
   * Its String becomes the mediaId argument of newStream.
   */
  private final Provider<String> streamProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<SourcePositionProvider> sourcePositionProvider;

  private final Provider<PlayerFacade> playerFacadeProvider;

  private final Provider<DependencyCreator> dependencyCreatorProvider;

  public StreamFactory(
      Provider<String> streamProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<SourcePositionProvider> sourcePositionProvider,
      Provider<PlayerFacade> playerFacadeProvider,
      Provider<DependencyCreator> dependencyCreatorProvider) {
    this.streamProvider = streamProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.scopeProvider = scopeProvider;
    this.sourcePositionProvider = sourcePositionProvider;
    this.playerFacadeProvider = playerFacadeProvider;
    this.dependencyCreatorProvider = dependencyCreatorProvider;
  }

  @Override
  public BufferRangeReporter get() {
    // The argument order here has to match newStream's parameter list position by position.
    return newStream(streamProvider.get(), selectionHostProvider.get(), scopeProvider.get(), sourcePositionProvider.get(), playerFacadeProvider.get(), dependencyCreatorProvider.get());
  }

  public static StreamFactory create(
      Provider<String> streamProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<SourcePositionProvider> sourcePositionProvider,
      Provider<PlayerFacade> playerFacadeProvider,
      Provider<DependencyCreator> dependencyCreatorProvider) {
    return new StreamFactory(streamProvider, selectionHostProvider, scopeProvider, sourcePositionProvider, playerFacadeProvider, dependencyCreatorProvider);
  }

  /**
   * Two parameters carry "player" in their names: player is the ScopeProvider and player2 is the
   * PlayerFacade. Their types differ, so the compiler rejects a swap.
   */
  public static BufferRangeReporter newStream(String mediaId, SelectionHost sourceProvider, ScopeProvider player,
      SourcePositionProvider sourcePositionProvider, PlayerFacade player2,
      DependencyCreator dependencyCreator) {
    return new BufferRangeReporter(mediaId, sourceProvider, player, sourcePositionProvider, player2, dependencyCreator);
  }
}
