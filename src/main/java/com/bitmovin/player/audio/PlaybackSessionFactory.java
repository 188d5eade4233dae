/*
 * Dagger factory for AudioTrackMapper. get() resolves five providers on each call (a String, a
 * SourceProvider, an AudioQualityTranslator, a SourceEventSink and an AudioTrackIdStorage) and
 * passes them in that order to newInstance, which constructs the mapper. No instance is cached
 * here; whether the dependencies are shared depends on how the graph scopes their providers.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.audio2.AudioQualityTranslator;
import com.bitmovin.player.deficiency.SourceEventSink;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackSessionFactory implements Factory<AudioTrackMapper> {
  /**
   * Supplies the String that is passed first to AudioTrackMapper. Because the type is a plain
   * String, which value arrives is decided only by the binding behind this provider.
   */
  private final Provider<String> sessionId;

  private final Provider<SourceProvider> playerSource;

  private final Provider<AudioQualityTranslator> metadataSource;

  private final Provider<SourceEventSink> timelineTracker;

  /**
   * sessionInfo supplies the AudioTrackIdStorage, which is passed last.
   */
  private final Provider<AudioTrackIdStorage> sessionInfo;

  public PlaybackSessionFactory(Provider<String> sessionId, Provider<SourceProvider> playerSource,
      Provider<AudioQualityTranslator> metadataSource,
      Provider<SourceEventSink> timelineTracker,
      Provider<AudioTrackIdStorage> sessionInfo) {
    this.sessionId = sessionId;
    this.playerSource = playerSource;
    this.metadataSource = metadataSource;
    this.timelineTracker = timelineTracker;
    this.sessionInfo = sessionInfo;
  }

  @Override
  public AudioTrackMapper get() {
    return newInstance(sessionId.get(), playerSource.get(), metadataSource.get(), timelineTracker.get(), sessionInfo.get());
  }

  public static PlaybackSessionFactory create(Provider<String> sessionId,
      Provider<SourceProvider> playerSource, Provider<AudioQualityTranslator> metadataSource,
      Provider<SourceEventSink> timelineTracker,
      Provider<AudioTrackIdStorage> sessionInfo) {
    return new PlaybackSessionFactory(sessionId, playerSource, metadataSource, timelineTracker, sessionInfo);
  }

  /**
   * Static path for when the five values are already at hand, bypassing the providers. The
   * argument order matches the AudioTrackMapper constructor call below.
   */
  public static AudioTrackMapper newInstance(String sessionId, SourceProvider playerSource,
      AudioQualityTranslator metadataSource, SourceEventSink timelineTracker,
      AudioTrackIdStorage sessionInfo) {
    return new AudioTrackMapper(sessionId, playerSource, metadataSource, timelineTracker, sessionInfo);
  }
}
