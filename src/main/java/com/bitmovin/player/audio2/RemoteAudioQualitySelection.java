/*
 * Mirrors the audio quality state of a cast receiver instead of a local player.
 * GetAvailableAudioQualities events replace the quality list. RemoteAudioQualityChanged events
 * update currentQuality and are re-emitted as public AudioQualityChanged source events. The
 * listeners are added in the constructor through registerListeners and removed in dispose before
 * the base class is disposed. The playing quality is read from the last cast PlayerState, if there
 * is one.
 */
package com.bitmovin.player.audio2;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.events.EventCallback;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track2.QualitySelectionBase;

import javax.inject.Inject;

public class RemoteAudioQualitySelection extends QualitySelectionBase<AudioQuality> implements AudioQualitySource {

    private final EventCallback<PrivateCastEvent.GetAvailableAudioQualities> qualitiesListener = event -> updateQualities(event.getAudioQualities());
    /**
     * Ignored: events without a target id, targets that findQuality cannot resolve, and targets
     * that are the same object as the resolved source quality. If findQuality returns null for the
     * source id, the event is still emitted, with a null old quality.
     */
    private final EventCallback<PrivateCastEvent.RemoteAudioQualityChanged> qualityChangedListener = event -> {
        String targetId = event.getTargetQualityId();
        if (targetId == null) {
            return;
        }

        AudioQuality target = findQuality(targetId);
        AudioQuality source = findQuality(event.getSourceQualityId());
        if (target == null || target == source) {
            return;
        }

        // Stored before emitting, so listeners that read the current quality see the new one.
        currentQuality = target;
        eventEmitter.emit(new SourceEvent.AudioQualityChanged(source, target));
    };

    @Override
    protected void registerListeners() {
        super.registerListeners();

        eventBus.addTypedListener(PrivateCastEvent.GetAvailableAudioQualities.class, qualitiesListener);
        eventBus.addTypedListener(PrivateCastEvent.RemoteAudioQualityChanged.class, qualityChangedListener);
    }

    @Override
    public void dispose() {
        // Both listeners are removed before super.dispose, so no cast event reaches this object
        // while the base is being torn down.
        eventBus.removeListener(qualitiesListener);
        eventBus.removeListener(qualityChangedListener);

        super.dispose();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Read once into a local, so the null check and the call use the same state even if the
        // field is replaced in between.
        PlayerState state = playerState;
        return state != null ? state.getPlaybackAudioData() : null;
    }

    @Override
    protected AudioQuality withLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    @Inject
    public RemoteAudioQualitySelection(
        CastListener eventEmitterWrapper,
        PlayerEventEmitter playerContext,
        SourceProvider trackInfo
    ) {
        super("getAvailableAudioQualities", AUTO, eventEmitterWrapper, playerContext, trackInfo);
        registerListeners();
    }
}
