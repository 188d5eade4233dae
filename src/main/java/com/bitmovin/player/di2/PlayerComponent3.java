/*
 * Adapts a PlayerComponentImpl graph to the PlayerCoreComponent interface. create checks its
 * arguments and builds the graph with new ContextModule, CoreModule and LoaderModule instances.
 * The wrapper then forwards getPlayer and playlistFactory unchanged, and it holds no state of its
 * own beyond that graph.
 */
package com.bitmovin.player.di2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.source.LicenseKeyHolder;

import dagger.internal.Preconditions;

/**
 * The Cast and IMA flavour (PlayerCoreComponent: LoaderModule and CastModule; its playlists are
 * PlaylistComponents: PlaybackServiceModule, no null cast or ad bindings). Its module list differs
 * from the Cast flavour's only by the LoaderModule in place of the CoreModule, so it reuses
 * PlayerComponentImpl's graph built with a LoaderModule, which also wires the IMA ad playback.
 */
public final class PlayerComponent3 implements PlayerCoreComponent {
  private final PlayerComponentImpl graph;

  private PlayerComponent3(PlayerComponentImpl graphParam) {
    this.graph = graphParam;
  }

  /**
   * Each call returns a fresh factory, and each create() on it builds an independent graph.
   */
  public static PlayerCoreComponent.PlayerCoreComponentFactory factory() {
    return new PlayerComponentFactory();
  }

  @Override
  public Player getPlayer() {
    return graph.getPlayer();
  }

  @Override
  public PlaylistComponent.PlaylistComponentFactory playlistFactory() {
    // The playlist factory comes from the wrapped graph, so its playlists see that graph's
    // player-level bindings.
    return graph.playlistFactory();
  }

  private static final class PlayerComponentFactory implements PlayerCoreComponent.PlayerCoreComponentFactory {
    @Override
    public PlayerCoreComponent create(Context contextParam, PlayerConfig configParam,
        LicenseKeyHolder licenseKeyHolderParam) {
      // A null argument throws NullPointerException before any module is instantiated.
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(configParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // Fresh modules are made per call, so separate players share none of them.
      return new PlayerComponent3(new PlayerComponentImpl(new com.bitmovin.player.di3.ContextModule(),
          new com.bitmovin.player.di3.CoreModule(), new com.bitmovin.player.di3.LoaderModule(),
          contextParam, configParam, licenseKeyHolderParam));
    }
  }
}
