/*
 * Maps ExoPlayer video formats to VideoQuality values for local playback on top of
 * TrackSelectionBase, with AUTO as the default quality. Construction attaches listeners, putting
 * the group index resolver on the track selector before the base listeners, and then pushes the
 * scope's width and height into the DefaultTrackSelector as viewport limits. onInitialize loads
 * the VideoAdaptation config, which isEnabled and labelFor depend on. Current-quality changes
 * surface as VideoQualityChanged on the event bus. isPrimaryFormat flags trick-play and
 * filter-unsupported tracks, and onPeriodFormat reports a format to its source as a MediaFiltered
 * warning.
 */
package com.bitmovin.player.quality;

import android.os.Handler;

import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.MediaFilter;
import com.bitmovin.player.api.media.video.quality.VideoAdaptation;
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.di.singletons.ScopeHolder;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.InternalSource;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.trackselection.TrackSelector;
import com.bitmovin.player.track.FormatUtilsKt;
import com.bitmovin.player.track2.TrackSelectionBase;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;

import javax.inject.Inject;

/**
 * Quality Selector for local video playback tracks
 */
public class VideoQualitySelector extends TrackSelectionBase<VideoQuality> implements AutoVideoQuality {
    /**
     * Adaptation config
     */
    private VideoAdaptation videoAdaptation;

    @Inject
    public VideoQualitySelector(
        PlayerEventEmitter eventEmitter,
        ScopeHolder scopeHolder,
        SourceProvider sourceProvider,
        ConfigService configService,
        PlayerFacade playerFacade,
        TrackSelector trackSelector,
        ExoTrackSelection.Factory adaptiveTrackSelectionFactory,
        Handler playerScope) {
        // The base class receives the video track type and AUTO and holds the inherited state used
        // below, such as trackSelector, eventBus, eventStore and rendererMapping.
        super(C.TRACK_TYPE_VIDEO, AutoVideoQuality.AUTO, eventEmitter, sourceProvider, configService, playerFacade,
            trackSelector, adaptiveTrackSelectionFactory, playerScope);

        attachListeners();
        // The viewport is applied once here from the scope's current size; later size changes only
        // take effect through setViewportSize2.
        setViewportSize2(scopeHolder.getScope().getWidth(), scopeHolder.getScope().getHeight());
    }

    /**
     * Loads the adaptation config
     */
    private void loadAdaptationConfig() {
        // Until this runs, videoAdaptation stays null, so isEnabled reports false and labelFor has
        // no callback to call.
        this.videoAdaptation = eventStore.getPlayerConfig().getAdaptationConfig().getVideoAdaptation();
    }

    @Override
    protected Format getActiveFormat() {
        return rendererMapping.getVideoFormat();
    }

    @Override
    public void dispose() {
        // Clears the listener set in attachListeners so the track selector stops calling into this
        // selector once it is disposed.
        trackSelector.setVideoIndexListener(null);
        super.dispose();
    }

    @Override
    protected VideoQuality toQuality(Format format) {
        // Integer division drops the remainder, e.g. 1920x1080 at 4500999 bps gives "1920x1080,
        // 4500kbps"; a Format.NO_VALUE bitrate of -1 shows as "0kbps".
        final String description = format.width + "x" + format.height + ", " + (format.bitrate / 1000) + "kbps";
        // A null format id falls back to newRandomId() instead of putting null into the quality.
        String id = format.id != null ? format.id : newRandomId();
        return new VideoQuality(
            id,
            description,
            format.bitrate,
            format.codecs,
            format.frameRate,
            format.width,
            format.height
        );
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // Returns the inherited lastQuality field, not the quality chosen by the user.
        return this.lastQuality;
    }

    @Override
    protected boolean isEnabled() {
        // True only once onInitialize has loaded a non-null VideoAdaptation.
        return videoAdaptation != null;
    }

    @Override
    protected void attachListeners() {
        // The video index listener is set before the base listeners are attached.
        trackSelector.setVideoIndexListener(groupIndexResolver);
        super.attachListeners();
    }

    @Override
    protected void onInitialize() {
        // Loading the config here is what turns isEnabled on and gives labelFor its callback.
        loadAdaptationConfig();
    }

    /**
     * Sets the viewport size of the associated surface to apply the correct limitations on the
     * track selection, e.g. maximum width of a selected video stream should not exceed the
     * available viewport of the player
     */
    private void applyViewportSize(int width, int height) {
        // Starting from the current parameters keeps every other constraint already set on the
        // selector.
        DefaultTrackSelector.ParametersBuilder parameterBuilder = trackSelector.buildUponParameters();
        // The true flag lets ExoPlayer swap width and height when picking tracks, so a rotated
        // screen does not cut off renditions.
        parameterBuilder.setViewportSize(width, height, true);
        // The new parameters only take effect once they are written back to the selector.
        trackSelector.setParameters(parameterBuilder);
    }

    @Override
    protected boolean matchesTrackType(String mimeType) {
        // Matches any MIME type containing "video", e.g. "video/avc" but not "audio/mp4a-latm";
        // null never matches.
        return mimeType != null && mimeType.contains(MimeTypes.BASE_TYPE_VIDEO);
    }

    @Override
    protected String labelFor(String id) {
        // The track id is wrapped in VideoAdaptationData and the callback's return value becomes
        // the label.
        return videoAdaptation.onVideoAdaptation(new VideoAdaptationData(id));
    }

    /**
     * Sets the viewport size of the associated surface, e.g. to get the correct renditions
     * selected in case of a smaller target view for the playback
     *
     * @param width  The width of the surface the player is rendering to
     * @param height The height of the surface the player is rendering to
     */
    public void setViewportSize2(int width, int height) {
        // Public entry for later surface size changes; it reapplies the limits exactly as the
        // constructor does.
        applyViewportSize(width, height);
    }

    @Override
    protected VideoQuality createLabeledQuality(VideoQuality quality, String label) {
        // Every field but the label is copied from the given quality, so id, bitrate, codec, frame
        // rate and size stay the same.
        return new VideoQuality(
            quality.getId(), label, quality.getBitrate(), quality.getCodec(),
            quality.getFrameRate(), quality.getWidth(), quality.getHeight()
        );
    }

    @Override
    protected void onCurrentQualityChanged(VideoQuality previousQuality, VideoQuality currentQuality) {
        // Only current-quality changes produce an event; onQualityChanged below emits nothing.
        eventBus.emit(new SourceEvent.VideoQualityChanged(previousQuality, currentQuality));
    }

    @Override
    protected void onQualityChanged(VideoQuality previousQuality, VideoQuality currentQuality) {
        // no op
    }

    @Override
    protected boolean isPrimaryFormat(TrackGroup trackGroup, int trackIndex, Format format) {
        // Before the selector has mapped any tracks there is no support data, so only the
        // trick-play test applies.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return FormatUtilsKt.isTrickPlay(format);
        }

        final MediaFilter filter = eventStore.getPlayerConfig().getPlaybackConfig().getVideoFilter();
        // The video renderer index selects which renderer's groups and support values are read
        // below.
        int index = findRendererIndex(rendererMapping, C.TRACK_TYPE_VIDEO);

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(index);
        // The group's position is looked up by indexOf in that renderer's group array, then
        // combined with the track index to fetch its support level.
        int support = mappedTrackInfo.getTrackSupport(
            index, trackGroups.indexOf(trackGroup), trackIndex);
        // True for any trick-play track, and for a regular track whose support level the video
        // filter rejects; a regular, supported track gives false.
        return FormatUtilsKt.isTrickPlay(format) || !FormatUtilsKt.isSupported(filter, support);
    }

    @Override
    protected void onPeriodFormat(InternalSource source, Format format) {
        // Without a source there is no deficiency service to warn.
        if (source == null) {
            return;
        }

        // The warning lists the format's id, codecs, width, height and bitrate so the filtered
        // rendition can be identified.
        final SourceEvent.Warning warning = new SourceEvent.Warning(
            SourceWarningCode.MediaFiltered,
            "The video quality with ID " + format.id + ", codecs " + format.codecs + ", width "
                + format.width + ", height " + format.height + " and bitrate " + format.bitrate +
                " was filtered out of the playback session"
        );

        source.getDeficiencyService().emitWarningEvent(warning);
    }
}
