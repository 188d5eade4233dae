/*
 * Keeps the list of video qualities for a cast session in step with events from the cast side. Two
 * listeners sit on the inherited eventBus: one replaces the available list through
 * updateQualities, and the other moves the inherited currentQuality to the remote target and emits
 * VideoQualityChanged. The constructor registers both once the base class is built, and dispose
 * removes them before the base dispose runs. getPlaybackVideoData reads the inherited playerState,
 * and withLabel copies a quality with only its label replaced.
 */
package com.bitmovin.player.quality;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.events.EventCallback;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track2.QualitySelectionBase;

import javax.inject.Inject;

/**
 * Quality Selector for the quality of video in cast sessions
 */
public class RemoteVideoQualitySelector extends QualitySelectionBase<VideoQuality> implements AutoVideoQuality {
    /**
     * Event listener for {@link PrivateCastEvent.GetAvailableVideoQualities}
     */
    private final EventCallback<PrivateCastEvent.GetAvailableVideoQualities> availableQualitiesListener =
        event -> updateQualities(event.getVideoQualities());

    /**
     * Event listener for {@link PrivateCastEvent.RemoteVideoQualityChanged}
     */
    private final EventCallback<PrivateCastEvent.RemoteVideoQualityChanged> remoteQualityChangedListener =
        event -> {
            final String targetId = event.getTargetQualityId();

            if (targetId == null) {
                return;
            }

            final VideoQuality newQuality = findQuality(targetId);
            final VideoQuality currentQuality = findQuality(event.getSourceQualityId());

            // Nothing happens when the target id resolves to null or to the very same entry as the
            // source id; the comparison is by reference, not equals.
            if (newQuality == null || newQuality == currentQuality) {
                return;
            }

            this.currentQuality = newQuality;
            // Here currentQuality is the local source quality, not the field just assigned, so the
            // event carries the old quality first and the new one second.
            eventEmitter.emit(new SourceEvent.VideoQualityChanged(currentQuality, newQuality));
        };

    @Inject
    public RemoteVideoQualitySelector(
        CastListener context,
        PlayerEventEmitter eventEmitter,
        SourceProvider trackContext
        ) {
        super("getAvailableVideoQualities", AutoVideoQuality.AUTO, context,
            eventEmitter, trackContext);

        // The listener fields are initialised after super() returns and before this line, so both
        // are non-null when they are registered.
        registerListeners();
    }

    @Override
    protected void registerListeners() {
        // Base listeners are registered first, then the two cast listeners are added alongside
        // them.
        super.registerListeners();
        eventBus.addTypedListener(PrivateCastEvent.GetAvailableVideoQualities.class, availableQualitiesListener);
        eventBus.addTypedListener(PrivateCastEvent.RemoteVideoQualityChanged.class, remoteQualityChangedListener);
    }

    @Override
    public void dispose() {
        // Both cast listeners come off the bus before the base class tears down its own state.
        eventBus.removeListener(availableQualitiesListener);
        eventBus.removeListener(remoteQualityChangedListener);
        super.dispose();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // The field is read once into a local so the null check and the call use the same object.
        PlayerState playerState = this.playerState;
        return playerState != null ? playerState.getPlaybackVideoData() : null;
    }

    @Override
    protected VideoQuality withLabel(VideoQuality quality, String label) {
        return new VideoQuality(
            quality.getId(),
            label,
            quality.getBitrate(),
            quality.getCodec(),
            quality.getFrameRate(),
            quality.getWidth(),
            quality.getHeight());
    }
}
