/*
 * Builds a MediaSourceStateAggregator from eight dependencies: an id, a scope provider, a
 * selection host, a player facade, a source state listener, a track group listener, a buffer
 * flushable and a track selection listener. The factory stores the eight providers and resolves
 * them only inside get(), once per call and in field order. It then forwards the values through
 * the static create overload to the aggregator constructor, so each call returns a new aggregator.
 */
package com.bitmovin.player.source2;

import com.bitmovin.player.buffer.BufferFlushable;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceStateListener;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.track2.TrackGroupListener;
import com.bitmovin.player.track2.TrackSelectionListener;
import com.bitmovin.player.di.singletons.ScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackFactory implements Factory<MediaSourceStateAggregator> {
  private final Provider<String> idProvider;

  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<SelectionHost> engineProvider;

  private final Provider<PlayerFacade> settingsProvider;

  private final Provider<SourceStateListener> eventProvider;

  private final Provider<TrackGroupListener> trackProvider;

  /**
   * Supplies the BufferFlushable, which is passed seventh, ahead of the TrackSelectionListener
   * that bufferProvider supplies as the last argument.
   */
  private final Provider<BufferFlushable> clockProvider;

  private final Provider<TrackSelectionListener> bufferProvider;

  public PlaybackFactory(Provider<String> idProvider, Provider<ScopeProvider> sessionProvider,
      Provider<SelectionHost> engineProvider, Provider<PlayerFacade> settingsProvider,
      Provider<SourceStateListener> eventProvider, Provider<TrackGroupListener> trackProvider,
      Provider<BufferFlushable> clockProvider, Provider<TrackSelectionListener> bufferProvider) {
    this.idProvider = idProvider;
    this.sessionProvider = sessionProvider;
    this.engineProvider = engineProvider;
    this.settingsProvider = settingsProvider;
    this.eventProvider = eventProvider;
    this.trackProvider = trackProvider;
    this.clockProvider = clockProvider;
    this.bufferProvider = bufferProvider;
  }

  @Override
  public MediaSourceStateAggregator get() {
    return create(idProvider.get(), sessionProvider.get(), engineProvider.get(),
        settingsProvider.get(), eventProvider.get(), trackProvider.get(), clockProvider.get(),
        bufferProvider.get());
  }

  public static PlaybackFactory create(Provider<String> idProvider,
      Provider<ScopeProvider> sessionProvider, Provider<SelectionHost> engineProvider,
      Provider<PlayerFacade> settingsProvider, Provider<SourceStateListener> eventProvider,
      Provider<TrackGroupListener> trackProvider, Provider<BufferFlushable> clockProvider,
      Provider<TrackSelectionListener> bufferProvider) {
    return new PlaybackFactory(idProvider, sessionProvider, engineProvider, settingsProvider,
        eventProvider, trackProvider, clockProvider, bufferProvider);
  }

  /**
   * Values go to the aggregator constructor in exactly this order. The parameter types here all
   * differ, so a swap between two of them in get() fails to compile rather than misrouting a
   * dependency.
   */
  public static MediaSourceStateAggregator create(String id, ScopeProvider session,
      SelectionHost engine, PlayerFacade settings, SourceStateListener event,
      TrackGroupListener track, BufferFlushable clock, TrackSelectionListener buffer) {
    return new MediaSourceStateAggregator(id, session, engine, settings, event, track, clock,
        buffer);
  }
}
