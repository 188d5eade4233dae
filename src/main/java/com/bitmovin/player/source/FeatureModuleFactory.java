/*
 * Dagger factory that assembles a FeatureModule from eighteen dependencies. These cover the player
 * state store and event emitter, live latency and playback time, cue defaults, automatic video and
 * audio quality, ads, chunk loading, low latency, VR, track selection and the player facade. The
 * constructor or create keeps one Provider for each dependency. Every get() pulls a value from all
 * eighteen Providers and passes them to newInstance, which constructs the module. Because nothing
 * is cached here, each get() produces a separate FeatureModule. Sharing of the individual
 * dependencies depends only on the Providers supplied.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.ads.AdPlayback;
import com.bitmovin.player.ads.AdVolumeSynchronizer;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.audio2.AudioQualitySource;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.trackselection.TrackSelector;
import com.bitmovin.player.quality.AutoVideoQuality;
import com.bitmovin.player.quality.ChunkSource2;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.subtitle2.CueDefaults;
import com.bitmovin.player.timeline.LiveLatencyController;
import com.bitmovin.player.timeline.PlaybackTimeProvider;
import com.bitmovin.player.timeline.PlaybackTimeReporter;
import com.bitmovin.player.vr.VrComponent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureModuleFactory implements Factory<FeatureModule> {
    /**
     * Supplies the PlayerStateStore2, argument one.
     */
    private final Provider<PlayerStateStore2> settingsProvider;

    /**
     * Supplies the PlayerEventEmitter, argument two.
     */
    private final Provider<PlayerEventEmitter> sourceProvider;

    /**
     * Supplies the ConfigService, argument three.
     */
    private final Provider<ConfigService> handlerProvider;

    /**
     * Supplies the LiveLatencyController, argument four.
     */
    private final Provider<LiveLatencyController> mediaProvider;

    /**
     * Supplies the PlaybackTimeProvider, argument five.
     */
    private final Provider<PlaybackTimeProvider> streamProvider;

    /**
     * Supplies the PlaybackTimeReporter, argument six.
     */
    private final Provider<PlaybackTimeReporter> qualityProvider;

    /**
     * Supplies the PlaybackService, argument seven.
     */
    private final Provider<PlaybackService> routerProvider;

    /**
     * Supplies the CueDefaults, argument eight.
     */
    private final Provider<CueDefaults> bufferProvider;

    /**
     * Supplies the AutoVideoQuality, argument nine.
     */
    private final Provider<AutoVideoQuality> timelineProvider;

    /**
     * Supplies the AudioQualitySource, argument ten.
     */
    private final Provider<AudioQualitySource> ruleProvider;

    /**
     * Supplies the AdPlayback, argument eleven.
     */
    private final Provider<AdPlayback> audioProvider;

    /**
     * Supplies the AdVolumeSynchronizer, argument twelve.
     */
    private final Provider<AdVolumeSynchronizer> subtitleProvider;

    /**
     * Supplies the ChunkSource2, argument thirteen.
     */
    private final Provider<ChunkSource2> chunkProvider;

    /**
     * Supplies the LowLatencyApi, argument fourteen.
     */
    private final Provider<LowLatencyApi> lowLatencyProvider;

    /**
     * Supplies the VrComponent, argument fifteen.
     */
    private final Provider<VrComponent> renderProvider;

    /**
     * Supplies the VrApi, argument sixteen.
     */
    private final Provider<VrApi> vrProvider;

    /**
     * Supplies the TrackSelector, argument seventeen.
     */
    private final Provider<TrackSelector> decoderProvider;

    /**
     * Supplies the PlayerFacade, the last argument.
     */
    private final Provider<PlayerFacade> contextProvider;

    /**
     * The parameters arrive in newInstance order but under different names. Match by type when
     * rewiring.
     */
    public FeatureModuleFactory(Provider<PlayerStateStore2> settingsProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<ConfigService> handlerProvider, Provider<LiveLatencyController> mediaProvider, Provider<PlaybackTimeProvider> streamProvider, Provider<PlaybackTimeReporter> qualityProvider, Provider<PlaybackService> routerProvider, Provider<CueDefaults> bufferProvider, Provider<AutoVideoQuality> timelineProvider, Provider<AudioQualitySource> ruleProvider, Provider<AdPlayback> audioProvider, Provider<AdVolumeSynchronizer> subtitleProvider, Provider<ChunkSource2> chunkProvider, Provider<LowLatencyApi> lowLatencyProvider, Provider<VrComponent> renderProvider, Provider<VrApi> vrProvider, Provider<TrackSelector> decoderProvider, Provider<PlayerFacade> contextProvider) {
        this.settingsProvider = settingsProvider;
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
        this.mediaProvider = mediaProvider;
        this.streamProvider = streamProvider;
        this.qualityProvider = qualityProvider;
        this.routerProvider = routerProvider;
        this.bufferProvider = bufferProvider;
        this.timelineProvider = timelineProvider;
        this.ruleProvider = ruleProvider;
        this.audioProvider = audioProvider;
        this.subtitleProvider = subtitleProvider;
        this.chunkProvider = chunkProvider;
        this.lowLatencyProvider = lowLatencyProvider;
        this.renderProvider = renderProvider;
        this.vrProvider = vrProvider;
        this.decoderProvider = decoderProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public FeatureModule get() {
        // Java evaluates these calls left to right. If one Provider throws, the Providers after it
        // are never asked and no FeatureModule is built.
        return newInstance(settingsProvider.get(), sourceProvider.get(), handlerProvider.get(), mediaProvider.get(), streamProvider.get(), qualityProvider.get(), routerProvider.get(), bufferProvider.get(), timelineProvider.get(), ruleProvider.get(), audioProvider.get(), subtitleProvider.get(), chunkProvider.get(), lowLatencyProvider.get(), renderProvider.get(), vrProvider.get(), decoderProvider.get(), contextProvider.get());
    }

    /**
     * Behaves exactly like the constructor.
     */
    public static FeatureModuleFactory create(Provider<PlayerStateStore2> settingsProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<ConfigService> handlerProvider, Provider<LiveLatencyController> mediaProvider, Provider<PlaybackTimeProvider> streamProvider, Provider<PlaybackTimeReporter> qualityProvider, Provider<PlaybackService> routerProvider, Provider<CueDefaults> bufferProvider, Provider<AutoVideoQuality> timelineProvider, Provider<AudioQualitySource> ruleProvider, Provider<AdPlayback> audioProvider, Provider<AdVolumeSynchronizer> subtitleProvider, Provider<ChunkSource2> chunkProvider, Provider<LowLatencyApi> lowLatencyProvider, Provider<VrComponent> renderProvider, Provider<VrApi> vrProvider, Provider<TrackSelector> decoderProvider, Provider<PlayerFacade> contextProvider) {
        return new FeatureModuleFactory(settingsProvider, sourceProvider, handlerProvider, mediaProvider, streamProvider, qualityProvider, routerProvider, bufferProvider, timelineProvider, ruleProvider, audioProvider, subtitleProvider, chunkProvider, lowLatencyProvider, renderProvider, vrProvider, decoderProvider, contextProvider);
    }

    /**
     * The argument order must track the FeatureModule constructor. Adding a dependency means
     * changing the field, the constructor, create, get and this method together.
     */
    public static FeatureModule newInstance(PlayerStateStore2 playerStateStore, PlayerEventEmitter eventEmitter, ConfigService configService, LiveLatencyController liveLatencyController, PlaybackTimeProvider playbackTimeProvider, PlaybackTimeReporter playbackTimeReporter, PlaybackService playbackService, CueDefaults cueDefaults, AutoVideoQuality autoVideoQuality, AudioQualitySource audioQualitySource, AdPlayback adPlayback, AdVolumeSynchronizer adVolumeSynchronizer, ChunkSource2 chunkSource, LowLatencyApi lowLatencyApi, VrComponent vrComponent, VrApi vrApi, TrackSelector trackSelector, PlayerFacade playerFacade) {
        return new FeatureModule(playerStateStore, eventEmitter, configService, liveLatencyController, playbackTimeProvider, playbackTimeReporter, playbackService, cueDefaults, autoVideoQuality, audioQualitySource, adPlayback, adVolumeSynchronizer, chunkSource, lowLatencyApi, vrComponent, vrApi, trackSelector, playerFacade);
    }
}
