/*
 * Holds the playback-wide observable values and changes them only in reduce, which matches the
 * action's type and rewrites one or several values. The getters hand each value out under the
 * read-only ObservableValue type. The source list and active id come from the constructor and are
 * untouched by Reset, while Reset returns every other value to its initial one, so a reset
 * playlist keeps its sources.
 */
package com.bitmovin.player.store;

import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.playback.PlayerAction;
import com.bitmovin.player.playback.ReadyState;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the playback of one playlist: the sources' ids in playlist order, the active one,
 * the playback state and time, the playhead mode and the quality being played.
 */
public final class PlaybackState extends StateBase<PlaybackAction> {
    /**
     * Fully qualified because this class is itself named PlaybackState, which hides the playback
     * package's type of the same name.
     */
    private final StateFlowValue<com.bitmovin.player.playback.PlaybackState> playbackState =
            new StateFlowValue<>(com.bitmovin.player.playback.PlaybackState.Initial);
    private final StateFlowValue<Double> playbackTime = new StateFlowValue<>(0.0);
    private final StateFlowValue<PlayerAction> playheadMode = new StateFlowValue<>(PlayerAction.Reset.INSTANCE);
    private final StateFlowValue<List<String>> sourceIds;
    private final StateFlowValue<String> activeSourceId;
    private final StateFlowValue<VideoQuality> playbackVideoQuality = new StateFlowValue<>(null);
    private final StateFlowValue<ReadyState> readyState = new StateFlowValue<>(ReadyState.Initial);

    public PlaybackState(List<String> sourceIds, String activeSourceId) {
        // No id is passed to the base state, unlike SourceState, which passes its source's id.
        super(null);
        this.sourceIds = new StateFlowValue<>(sourceIds);
        this.activeSourceId = new StateFlowValue<>(activeSourceId);
    }

    public ObservableValue<com.bitmovin.player.playback.PlaybackState> getPlaybackState() {
        return playbackState;
    }

    public ObservableValue<Double> getPlaybackTime() {
        return playbackTime;
    }

    public ObservableValue<PlayerAction> getPlayheadMode() {
        return playheadMode;
    }

    public ObservableValue<List<String>> getSourceIds() {
        return sourceIds;
    }

    public ObservableValue<String> getActiveSourceId() {
        return activeSourceId;
    }

    public ObservableValue<VideoQuality> getPlaybackVideoQuality() {
        return playbackVideoQuality;
    }

    public ObservableValue<ReadyState> getReadyState() {
        return readyState;
    }

    @Override
    public void reduce(PlaybackAction action) {
        if (action instanceof PlaybackAction.UpdatePlayback) {
            com.bitmovin.player.playback.PlaybackState update = ((PlaybackAction.UpdatePlayback) action).getPlayback();
            // An update that isValidTransition rejects leaves the current state in place rather
            // than failing, so out-of-order updates are dropped without notice.
            playbackState.update(it -> PlaybackStoreKtKt.isValidTransition(it, update) ? update : it);
        } else if (action instanceof PlaybackAction.SetPlayheadMode) {
            playheadMode.update(it -> ((PlaybackAction.SetPlayheadMode) action).getPlayheadMode());
        } else if (action instanceof PlaybackAction.SetPlaybackVideoQuality) {
            playbackVideoQuality.update(it -> ((PlaybackAction.SetPlaybackVideoQuality) action).getQuality());
        } else if (action instanceof PlaybackAction.SetPlaybackTime) {
            playbackTime.update(it -> ((PlaybackAction.SetPlaybackTime) action).getPlaybackTime());
        } else if (action instanceof PlaybackAction.AddSourceId) {
            PlaybackAction.AddSourceId add = (PlaybackAction.AddSourceId) action;
            sourceIds.update(ids -> {
                // Copies the current list and returns the copy, so the list a reader already holds
                // is not changed in place here.
                List<String> newIds = new ArrayList<>(ids);
                // A null index appends; otherwise ArrayList.add inserts, throwing
                // IndexOutOfBoundsException for an index below 0 or above the size. With ids [a,
                // b], adding c at index 0 gives [c, a, b], with no index [a, b, c]; an id already
                // present is added again.
                newIds.add(add.getIndex() == null ? newIds.size() : add.getIndex(), add.getSourceId());
                return newIds;
            });
        } else if (action instanceof PlaybackAction.RemoveSourceId) {
            String removed = ((PlaybackAction.RemoveSourceId) action).getSourceId();
            sourceIds.update(ids -> {
                List<String> newIds = new ArrayList<>(ids);
                // remove(Object) drops only the first equal id, and an absent id leaves the
                // contents unchanged. activeSourceId is a separate value and is not changed by
                // this branch.
                newIds.remove(removed);
                return newIds;
            });
        } else if (action instanceof PlaybackAction.SetActiveSourceId) {
            activeSourceId.update(it -> ((PlaybackAction.SetActiveSourceId) action).getSourceId());
        } else if (action == PlaybackAction.Ready.INSTANCE) {
            readyState.update(it -> ReadyState.Ready);
        } else if (action == PlaybackAction.Reset.INSTANCE) {
            playbackState.update(it -> com.bitmovin.player.playback.PlaybackState.Initial);
            playbackTime.update(it -> 0.0);
            playheadMode.update(it -> PlayerAction.Reset.INSTANCE);
            playbackVideoQuality.update(it -> null);
            readyState.update(it -> ReadyState.Initial);
        }
    }
}
