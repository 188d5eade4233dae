/*
 * Adapts a PlayerComponent4 graph to the PlayerComponent interface. The nested factory checks its
 * three arguments, builds the graph from fresh module instances and wraps it. getPlayer and
 * playlistFactory then forward straight to that graph. The class keeps no other state, so whatever
 * the graph memoizes is what callers see.
 */
package com.bitmovin.player.di2;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.source.LicenseKeyHolder;

import dagger.internal.Preconditions;

/**
 * The advertising player's component (PlayerComponent: ThumbnailModule in place of
 * PlayerExtrasModule). Its module list differs from PlayerComponent4's only there, so it reuses
 * PlayerComponent4's graph with a ThumbnailModule, which binds no licence controller, and a
 * MetadataModule, which gives its playlists no impression tracker (ExtendedPlaylistComponent).
 * createPlayer builds it only for the ad player, keyed "advertising".
 */
public final class PlayerComponent2 implements PlayerComponent {
  private final PlayerComponent4 graph;

  private PlayerComponent2(PlayerComponent4 graphParam) {
    this.graph = graphParam;
  }

  /**
   * Each call returns a fresh factory, and each create() on it builds an independent graph.
   */
  public static PlayerComponent.PlayerComponentFactory factory() {
    return new PlayerComponentFactory();
  }

  @Override
  public Player getPlayer() {
    return graph.getPlayer();
  }

  @Override
  public PlaylistComponent.PlaylistComponentFactory playlistFactory() {
    // Forwarded as is, so playlists are built by the wrapped graph with that graph's player-level
    // bindings.
    return graph.playlistFactory();
  }

  private static final class PlayerComponentFactory implements PlayerComponent.PlayerComponentFactory {
    @Override
    public PlayerComponent create(Context contextParam, PlayerConfig configParam,
        LicenseKeyHolder licenseKeyHolderParam) {
      // Preconditions.checkNotNull throws NullPointerException here, before any module or graph is
      // built.
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(configParam);
      Preconditions.checkNotNull(licenseKeyHolderParam);
      // The modules are created per call, so two players never share module instances.
      return new PlayerComponent2(new PlayerComponent4(new com.bitmovin.player.di3.ContextModule(),
          new com.bitmovin.player.di3.CoreModule(), new com.bitmovin.player.di3.AdModule(),
          new com.bitmovin.player.di3.ThumbnailModule(), new com.bitmovin.player.di3.MetadataModule(),
          contextParam, configParam, licenseKeyHolderParam));
    }
  }
}
