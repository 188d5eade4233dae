/*
 * Dagger factory that assembles a SourceBundle from thirty dependencies. These span the player
 * facade, cast source selection, duration, metadata and DASH event translation, buffering, DRM
 * sessions and loaders, download quality, track selection, video quality, subtitles and audio
 * tracks. The constructor or create stores one Provider for each dependency. Each get() pulls one
 * value from all thirty Providers and passes them by position to newInstance, which constructs the
 * bundle. No instance is kept, so every get() returns a new SourceBundle. The dependencies it
 * holds are shared only if their Providers return shared objects.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.audio.AudioSelectionManager;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.audio.AudioTrackIdStorage;
import com.bitmovin.player.audio.StoreTrackObserver;
import com.bitmovin.player.audio2.AudioTrackSource;
import com.bitmovin.player.buffer.BufferLevelProvider;
import com.bitmovin.player.cast.CastSourceSelector;
import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.di.MediaSourceFactory;
import com.bitmovin.player.di.singletons.MetadataTrack;
import com.bitmovin.player.drm3.DrmSourceHandler;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.providers.BufferController;
import com.bitmovin.player.quality.AdapterHolder;
import com.bitmovin.player.quality.VideoQualityManager;
import com.bitmovin.player.source2.ConfiguredLoaderFactory;
import com.bitmovin.player.source2.CustomDrmSessionManagerProvider;
import com.bitmovin.player.source2.SourceEventListener;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.subtitle2.ForcedSubtitleSelector;
import com.bitmovin.player.subtitle2.SubtitleTrackController2;
import com.bitmovin.player.subtitle2.SubtitleTrackManager;
import com.bitmovin.player.thumbnail.p;
import com.bitmovin.player.timeline.DrmSessionHolder;
import com.bitmovin.player.timeline.DurationProvider;
import com.bitmovin.player.track2.DownloadQualityTranslator;
import com.bitmovin.player.track2.TrackSelectionController2;
import com.bitmovin.player.track2.TracksInfoObserver;
import com.bitmovin.player.dashmetadata.DashEventStreamMetadataTranslator;
import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.dashmetadata.QualityPolicy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerCoreFactory implements Factory<SourceBundle> {
    /**
     * Supplies the PlayerFacade, argument one.
     */
    private final Provider<PlayerFacade> contextProvider;

    /**
     * Supplies the SelectionHost, argument two.
     */
    private final Provider<SelectionHost> eventBusProvider;

    /**
     * Supplies the CastSourceSelector, argument three.
     */
    private final Provider<CastSourceSelector> sourceProvider;

    /**
     * Supplies the DurationProvider, argument four.
     */
    private final Provider<DurationProvider> loaderProvider;

    /**
     * Supplies the SourceEventListener, argument five.
     */
    private final Provider<SourceEventListener> trackProvider;

    /**
     * Supplies the value of type p, argument six.
     */
    private final Provider<p> sessionProvider;

    /**
     * Supplies the MetadataTrack of MetadataItem, argument seven. This is a different type from
     * the StateObservable of MetadataItem taken by the dashmetadata factories.
     */
    private final Provider<MetadataTrack<MetadataItem>> stateProvider;

    /**
     * Supplies the MediaSourceFactory, argument eight.
     */
    private final Provider<MediaSourceFactory> timelineProvider;

    /**
     * Supplies the AdapterHolder, argument nine.
     */
    private final Provider<AdapterHolder> adapterProvider;

    /**
     * Supplies the DashEventStreamMetadataTranslator, argument ten. PlaybackSessionFactory is a
     * Factory, and therefore a Provider, of exactly this type.
     */
    private final Provider<DashEventStreamMetadataTranslator> sourceStateProvider;

    /**
     * Supplies the QualityPolicy, argument eleven. QualityPolicyFactory can fill this slot.
     */
    private final Provider<QualityPolicy> handlerProvider;

    /**
     * Supplies the BufferController, argument twelve.
     */
    private final Provider<BufferController> bufferProvider;

    /**
     * Supplies the DrmSessionHolder, argument thirteen.
     */
    private final Provider<DrmSessionHolder> manifestProvider;

    /**
     * Supplies the DrmSourceHandler, argument fourteen.
     */
    private final Provider<DrmSourceHandler> streamProvider;

    /**
     * Supplies the CustomDrmSessionManagerProvider, argument fifteen.
     */
    private final Provider<CustomDrmSessionManagerProvider> cacheProvider;

    /**
     * Supplies the ConfiguredLoaderFactory, argument sixteen.
     */
    private final Provider<ConfiguredLoaderFactory> drmProvider;

    /**
     * Supplies the BufferLevelProvider, argument seventeen.
     */
    private final Provider<BufferLevelProvider> networkProvider;

    /**
     * Supplies the DownloadQualityTranslator, argument eighteen.
     */
    private final Provider<DownloadQualityTranslator> metricsProvider;

    /**
     * Supplies the TrackSelectionController2, argument nineteen.
     */
    private final Provider<TrackSelectionController2> eventProvider;

    /**
     * Supplies the TracksInfoObserver, argument twenty.
     */
    private final Provider<TracksInfoObserver> clockProvider;

    /**
     * Supplies the VideoQualityManager, argument twenty-one.
     */
    private final Provider<VideoQualityManager> mediaProvider;

    /**
     * Supplies the SubtitleTrackManager, argument twenty-two.
     */
    private final Provider<SubtitleTrackManager> subtitleProvider;

    /**
     * Supplies the SubtitleTrackController2, argument twenty-three.
     */
    private final Provider<SubtitleTrackController2> audioProvider;

    /**
     * Supplies the ForcedSubtitleSelector, argument twenty-four.
     */
    private final Provider<ForcedSubtitleSelector> videoProvider;

    /**
     * Supplies the AudioTrackIdStorage, argument twenty-five.
     */
    private final Provider<AudioTrackIdStorage> policyProvider;

    /**
     * Supplies the AudioTrackController, argument twenty-six.
     */
    private final Provider<AudioTrackController> abrProvider;

    /**
     * Supplies the AudioSelectionManager, argument twenty-seven.
     */
    private final Provider<AudioSelectionManager> pipelineProvider;

    /**
     * Supplies the StoreTrackObserver, argument twenty-eight.
     */
    private final Provider<StoreTrackObserver> renderProvider;

    /**
     * Supplies the AudioTrackSource, argument twenty-nine.
     */
    private final Provider<AudioTrackSource> decoderProvider;

    /**
     * Supplies the SourceEventSink, argument thirty and the last.
     */
    private final Provider<SourceEventSink> cueProvider;

    /**
     * Parameters come in the same order as newInstance's, though their names rarely match their
     * types. When wiring, rely on the type comments on the fields above.
     */
    public PlayerCoreFactory(Provider<PlayerFacade> contextProvider, Provider<SelectionHost> eventBusProvider, Provider<CastSourceSelector> sourceProvider, Provider<DurationProvider> loaderProvider, Provider<SourceEventListener> trackProvider, Provider<p> sessionProvider, Provider<MetadataTrack<MetadataItem>> stateProvider, Provider<MediaSourceFactory> timelineProvider, Provider<AdapterHolder> adapterProvider, Provider<DashEventStreamMetadataTranslator> sourceStateProvider, Provider<QualityPolicy> handlerProvider, Provider<BufferController> bufferProvider, Provider<DrmSessionHolder> manifestProvider, Provider<DrmSourceHandler> streamProvider, Provider<CustomDrmSessionManagerProvider> cacheProvider, Provider<ConfiguredLoaderFactory> drmProvider, Provider<BufferLevelProvider> networkProvider, Provider<DownloadQualityTranslator> metricsProvider, Provider<TrackSelectionController2> eventProvider, Provider<TracksInfoObserver> clockProvider, Provider<VideoQualityManager> mediaProvider, Provider<SubtitleTrackManager> subtitleProvider, Provider<SubtitleTrackController2> audioProvider, Provider<ForcedSubtitleSelector> videoProvider, Provider<AudioTrackIdStorage> policyProvider, Provider<AudioTrackController> abrProvider, Provider<AudioSelectionManager> pipelineProvider, Provider<StoreTrackObserver> renderProvider, Provider<AudioTrackSource> decoderProvider, Provider<SourceEventSink> cueProvider) {
        this.contextProvider = contextProvider;
        this.eventBusProvider = eventBusProvider;
        this.sourceProvider = sourceProvider;
        this.loaderProvider = loaderProvider;
        this.trackProvider = trackProvider;
        this.sessionProvider = sessionProvider;
        this.stateProvider = stateProvider;
        this.timelineProvider = timelineProvider;
        this.adapterProvider = adapterProvider;
        this.sourceStateProvider = sourceStateProvider;
        this.handlerProvider = handlerProvider;
        this.bufferProvider = bufferProvider;
        this.manifestProvider = manifestProvider;
        this.streamProvider = streamProvider;
        this.cacheProvider = cacheProvider;
        this.drmProvider = drmProvider;
        this.networkProvider = networkProvider;
        this.metricsProvider = metricsProvider;
        this.eventProvider = eventProvider;
        this.clockProvider = clockProvider;
        this.mediaProvider = mediaProvider;
        this.subtitleProvider = subtitleProvider;
        this.audioProvider = audioProvider;
        this.videoProvider = videoProvider;
        this.policyProvider = policyProvider;
        this.abrProvider = abrProvider;
        this.pipelineProvider = pipelineProvider;
        this.renderProvider = renderProvider;
        this.decoderProvider = decoderProvider;
        this.cueProvider = cueProvider;
    }

    @Override
    public SourceBundle get() {
        // Each call triggers thirty Provider lookups, evaluated left to right. A throw from any of
        // them, for example the DrmSourceHandler Provider at position fourteen, skips the
        // remaining sixteen and builds no bundle. Providers that construct new objects also do so
        // on every get().
        return newInstance(contextProvider.get(), eventBusProvider.get(), sourceProvider.get(), loaderProvider.get(), trackProvider.get(), sessionProvider.get(), stateProvider.get(), timelineProvider.get(), adapterProvider.get(), sourceStateProvider.get(), handlerProvider.get(), bufferProvider.get(), manifestProvider.get(), streamProvider.get(), cacheProvider.get(), drmProvider.get(), networkProvider.get(), metricsProvider.get(), eventProvider.get(), clockProvider.get(), mediaProvider.get(), subtitleProvider.get(), audioProvider.get(), videoProvider.get(), policyProvider.get(), abrProvider.get(), pipelineProvider.get(), renderProvider.get(), decoderProvider.get(), cueProvider.get());
    }

    /**
     * Identical in effect to the constructor. Keep its parameter list in step with it.
     */
    public static PlayerCoreFactory create(Provider<PlayerFacade> contextProvider, Provider<SelectionHost> eventBusProvider, Provider<CastSourceSelector> sourceProvider, Provider<DurationProvider> loaderProvider, Provider<SourceEventListener> trackProvider, Provider<p> sessionProvider, Provider<MetadataTrack<MetadataItem>> stateProvider, Provider<MediaSourceFactory> timelineProvider, Provider<AdapterHolder> adapterProvider, Provider<DashEventStreamMetadataTranslator> sourceStateProvider, Provider<QualityPolicy> handlerProvider, Provider<BufferController> bufferProvider, Provider<DrmSessionHolder> manifestProvider, Provider<DrmSourceHandler> streamProvider, Provider<CustomDrmSessionManagerProvider> cacheProvider, Provider<ConfiguredLoaderFactory> drmProvider, Provider<BufferLevelProvider> networkProvider, Provider<DownloadQualityTranslator> metricsProvider, Provider<TrackSelectionController2> eventProvider, Provider<TracksInfoObserver> clockProvider, Provider<VideoQualityManager> mediaProvider, Provider<SubtitleTrackManager> subtitleProvider, Provider<SubtitleTrackController2> audioProvider, Provider<ForcedSubtitleSelector> videoProvider, Provider<AudioTrackIdStorage> policyProvider, Provider<AudioTrackController> abrProvider, Provider<AudioSelectionManager> pipelineProvider, Provider<StoreTrackObserver> renderProvider, Provider<AudioTrackSource> decoderProvider, Provider<SourceEventSink> cueProvider) {
        return new PlayerCoreFactory(contextProvider, eventBusProvider, sourceProvider, loaderProvider, trackProvider, sessionProvider, stateProvider, timelineProvider, adapterProvider, sourceStateProvider, handlerProvider, bufferProvider, manifestProvider, streamProvider, cacheProvider, drmProvider, networkProvider, metricsProvider, eventProvider, clockProvider, mediaProvider, subtitleProvider, audioProvider, videoProvider, policyProvider, abrProvider, pipelineProvider, renderProvider, decoderProvider, cueProvider);
    }

    /**
     * Parameter order must follow the SourceBundle constructor exactly. Adding or removing a
     * dependency means editing the field list, constructor, create, get and this method in step.
     */
    public static SourceBundle newInstance(PlayerFacade playerFacade, SelectionHost selectionHost, CastSourceSelector castSourceSelector, DurationProvider durationProvider, SourceEventListener sourceEventListener, p thumbnailProvider, MetadataTrack<MetadataItem> metadataTrack, MediaSourceFactory mediaSourceFactory, AdapterHolder adapterHolder, DashEventStreamMetadataTranslator dashTranslator, QualityPolicy scteTranslator, BufferController bufferController, DrmSessionHolder drmSessionHolder, DrmSourceHandler drmSourceHandler, CustomDrmSessionManagerProvider drmManagerProvider, ConfiguredLoaderFactory loaderFactory, BufferLevelProvider bufferLevelProvider, DownloadQualityTranslator downloadQualityTranslator, TrackSelectionController2 trackSelectionController, TracksInfoObserver tracksInfoObserver, VideoQualityManager videoQualityManager, SubtitleTrackManager subtitleTrackManager, SubtitleTrackController2 subtitleTrackController, ForcedSubtitleSelector forcedSubtitleSelector, AudioTrackIdStorage audioTrackIdStorage, AudioTrackController audioTrackController, AudioSelectionManager audioSelectionManager, StoreTrackObserver storeTrackObserver, AudioTrackSource audioTrackSource, SourceEventSink sourceEventSink) {
        return new SourceBundle(playerFacade, selectionHost, castSourceSelector, durationProvider, sourceEventListener, thumbnailProvider, metadataTrack, mediaSourceFactory, adapterHolder, dashTranslator, scteTranslator, bufferController, drmSessionHolder, drmSourceHandler, drmManagerProvider, loaderFactory, bufferLevelProvider, downloadQualityTranslator, trackSelectionController, tracksInfoObserver, videoQualityManager, subtitleTrackManager, subtitleTrackController, forcedSubtitleSelector, audioTrackIdStorage, audioTrackController, audioSelectionManager, storeTrackObserver, audioTrackSource, sourceEventSink);
    }
}
