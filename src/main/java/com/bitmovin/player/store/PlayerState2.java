/*
 * Holds the player-wide observable settings and changes them only in reduce, which dispatches on
 * the action's type or, for singleton actions, on identity. Only the local volume's muted flag
 * depends on input at construction, taken from the PlaybackConfig by create; every other value
 * starts at a fixed default. Volume updates always build a new Volume from the old one, so a level
 * change keeps the muted flag and a mute change keeps the level.
 */
package com.bitmovin.player.store;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.state.ConnectionState;
import com.bitmovin.player.state.Volume;

/**
 * The player-wide settings: the remote connection, the local and the remote volume, the buffer
 * targets and whether the app is in the background. Start and Reset mute and unmute the local
 * volume, Stop and Pause the remote one.
 */
public final class PlayerState2 extends StateBase<SettingsAction> {
    private final StateFlowValue<ConnectionState> connectionState = new StateFlowValue<>(ConnectionState.Disconnected);
    private final StateFlowValue<Volume> localVolume;
    /**
     * The remote volume starts at level 100, unmuted, whatever the config says.
     */
    private final StateFlowValue<Volume> remoteVolume = new StateFlowValue<>(new Volume(100, false));
    private final StateFlowValue<Double> forwardTargetBufferLevel = new StateFlowValue<>(50.0);
    private final StateFlowValue<Double> backwardTargetBufferLevel = new StateFlowValue<>(0.0);
    private final StateFlowValue<Double> restartThreshold = new StateFlowValue<>(5.0);
    private final StateFlowValue<Double> startupThreshold = new StateFlowValue<>(2.5);
    private final StateFlowValue<Boolean> appInBackground = new StateFlowValue<>(false);

    public PlayerState2(boolean muted) {
        super(null);
        localVolume = new StateFlowValue<>(new Volume(100, muted));
    }

    public static PlayerState2 create(PlayerConfig playerConfig) {
        // Only the muted flag is read from the config; the local level still starts at 100.
        return new PlayerState2(playerConfig.getPlaybackConfig().isMuted());
    }

    public ObservableValue<ConnectionState> getConnectionState() {
        return connectionState;
    }

    public ObservableValue<Volume> getLocalVolume() {
        return localVolume;
    }

    public ObservableValue<Volume> getRemoteVolume() {
        return remoteVolume;
    }

    public ObservableValue<Double> getForwardTargetBufferLevel() {
        return forwardTargetBufferLevel;
    }

    public ObservableValue<Double> getBackwardTargetBufferLevel() {
        return backwardTargetBufferLevel;
    }

    public ObservableValue<Double> getRestartThreshold() {
        return restartThreshold;
    }

    public ObservableValue<Double> getStartupThreshold() {
        return startupThreshold;
    }

    public ObservableValue<Boolean> isAppInBackground() {
        return appInBackground;
    }

    @Override
    public void reduce(SettingsAction action) {
        if (action instanceof SettingsAction.SetRemoteConnection) {
            connectionState.update(it -> ((SettingsAction.SetRemoteConnection) action).getRemoteConnection());
        } else if (action instanceof SettingsAction.SetLocalVolume) {
            int value = ((SettingsAction.SetLocalVolume) action).getVolume();
            // Keeps the current muted flag: a local volume of (100, muted) given
            // SetLocalVolume(40) becomes (40, muted). The value is passed on without a range check
            // here.
            localVolume.update(it -> new Volume(value, it.isMuted()));
        } else if (action instanceof SettingsAction.SetRemoteVolume) {
            int value = ((SettingsAction.SetRemoteVolume) action).getVolume();
            remoteVolume.update(it -> new Volume(value, it.isMuted()));
        } else if (action == SettingsAction.Start.INSTANCE || action == SettingsAction.Reset.INSTANCE) {
            // Start yields muted = true and Reset false, and the level is carried over, so Reset
            // after Start unmutes at the same level.
            boolean muted = action == SettingsAction.Start.INSTANCE;
            localVolume.update(it -> new Volume(it.getValue(), muted));
        } else if (action == SettingsAction.Stop.INSTANCE || action == SettingsAction.Pause.INSTANCE) {
            // The remote level is kept; only its muted flag changes.
            boolean muted = action == SettingsAction.Stop.INSTANCE;
            remoteVolume.update(it -> new Volume(it.getValue(), muted));
        } else if (action instanceof SettingsAction.SetForwardTargetBufferLevel) {
            forwardTargetBufferLevel.update(it -> ((SettingsAction.SetForwardTargetBufferLevel) action).getLevel());
        } else if (action instanceof SettingsAction.SetBackwardTargetBufferLevel) {
            backwardTargetBufferLevel.update(it -> ((SettingsAction.SetBackwardTargetBufferLevel) action).getLevel());
        } else if (action instanceof SettingsAction.SetRestartThreshold) {
            restartThreshold.update(it -> ((SettingsAction.SetRestartThreshold) action).getThreshold());
        } else if (action instanceof SettingsAction.SetStartupThreshold) {
            startupThreshold.update(it -> ((SettingsAction.SetStartupThreshold) action).getThreshold());
        } else if (action instanceof SettingsAction.SetAppInBackground) {
            appInBackground.update(it -> ((SettingsAction.SetAppInBackground) action).isAppInBackground());
        } else if (action == SettingsAction.Release.INSTANCE) {
            // Release only disconnects; volumes, buffer levels, thresholds and the background flag
            // keep their values, and actions matching no branch change nothing.
            connectionState.update(it -> ConnectionState.Disconnected);
        }
    }
}
