/*
 * Exposes the audio qualities of the local player on top of TrackSelectionBase. Each ExoPlayer
 * Format becomes an AudioQuality, a change in the playing quality is emitted as an
 * AudioPlaybackQualityChanged event, and a format reported through onPeriodFormat triggers a
 * MediaFiltered source warning. After the base class rebuilds the quality list for a track group,
 * a remembered pending quality is re-applied by matching its bitrate. The constructor passes the
 * audio track type and the AUTO entry to the base class, then attaches listeners.
 */
package com.bitmovin.player.audio2;

import android.os.Handler;

import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.MediaFilter;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.media.HandlerUtils;
import com.bitmovin.player.trackselection.TrackSelector;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.InternalSource;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track.FormatUtilsKt;
import com.bitmovin.player.track2.TrackSelectionBase;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import javax.inject.Inject;

public class AudioQualitySelection extends TrackSelectionBase<AudioQuality> implements AudioQualitySource {

    /**
     * Quality to re-select once the list is rebuilt; restorePendingQuality reads it and then sets
     * it back to null.
     */
    private AudioQuality pendingQuality;

    /**
     * Matching is by bitrate, because toQuality gives a Format with no id a fresh random id on
     * each conversion. The field is cleared before the search, so a pending request is used once.
     * If no quality has the bitrate, for example 96000 against a list of 64000 and 128000, "auto"
     * is selected.
     */
    private void restorePendingQuality() {
        if (pendingQuality == null) {
            return;
        }

        int bitrate = pendingQuality.getBitrate();
        pendingQuality = null;

        for (AudioQuality quality : qualities) {
            if (HandlerUtils.areEqual(quality.getBitrate(), bitrate)) {
                selectQuality(quality.getId());
                return;
            }
        }

        selectQuality("auto");
    }

    @Override
    protected boolean matchesTrackType(String qualityId) {
        // A null id never matches, and an id containing "audio" anywhere, not only as a prefix,
        // does.
        return qualityId != null && qualityId.contains("audio");
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected AudioQuality toQuality(Format format) {
        // Integer division truncates, so a bitrate of 128500 gives "128kbps" and anything from 0
        // to 999 gives "0kbps".
        String label = (format.bitrate / 1000) + "kbps";
        // A Format without an id gets a new random id, so the same format can get a different id
        // each time it is converted.
        String qualityId = (format.id == null ? newRandomId() : format.id);
        return new AudioQuality(
            qualityId,
            label,
            format.bitrate,
            format.codecs
        );
    }

    @Override
    protected String labelFor(String qualityId) {
        return null;
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return lastQuality;
    }

    @Override
    protected void refreshQualities(TrackGroup trackGroup) {
        // The base list must be rebuilt first so that restorePendingQuality searches the new
        // qualities, not the old ones.
        super.refreshQualities(trackGroup);
        restorePendingQuality();
    }

    @Override
    protected void onCurrentQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) { }

    @Override
    protected void onQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventBus.emit(new PlayerEvent.AudioPlaybackQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected Format getActiveFormat() {
        return rendererMapping.getAudioFormat();
    }

    @Override
    protected AudioQuality createLabeledQuality(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    @Override
    protected boolean isPrimaryFormat(
        TrackGroup trackGroup,
        int formatIndex,
        Format format
    ) {
        // With no mapped track info yet, no format is treated as primary.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return false;
        }

        MediaFilter filter = eventStore.getPlayerConfig().getPlaybackConfig().getAudioFilter();
        // The renderer index and the group's position within it locate the format in the mapped
        // track info. Its support level is then passed to FormatUtilsKt.isSupported together with
        // the configured audio filter, and the result is negated.
        int rendererIndex = findRendererIndex(rendererMapping, C.TRACK_TYPE_AUDIO);
        int groupIndex = trackInfo.getTrackGroups(rendererIndex).indexOf(trackGroup);
        int trackSupport = trackInfo.getTrackSupport(rendererIndex, groupIndex, formatIndex);
        return !FormatUtilsKt.isSupported(filter, trackSupport);
    }

    @Override
    protected void onPeriodFormat(InternalSource source, Format format) {
        // Without a source there is no deficiency service to send the warning to, so nothing is
        // reported.
        if (source == null) {
            return;
        }

        SourceEvent.Warning warning = new SourceEvent.Warning(SourceWarningCode.MediaFiltered,"The audio quality with ID " + format.id
                + ", language " + format.language
                + ", codecs " + format.codecs
                + " and bitrate " + format.bitrate
                + " was filtered out of the playback session");

        source.getDeficiencyService().emitWarningEvent(warning);
    }

    /**
     * Any id, including "auto", is passed to the base selection unchanged.
     */
    public void selectQuality(String qualityId) {
        selectQualityById(qualityId);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Inject
    public AudioQualitySelection(
        PlayerEventEmitter eventEmitter,
        SourceProvider sourceProvider,
        ConfigService configService,
        PlayerFacade player,
        TrackSelector selector,
        ExoTrackSelection.Factory trackSelectionFactory,
        Handler internalPlayerHandler
    ) {
        super(C.TRACK_TYPE_AUDIO, AUTO, eventEmitter, sourceProvider, configService, player, selector, trackSelectionFactory, internalPlayerHandler);
        attachListeners();
    }
}
