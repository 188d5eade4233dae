/*
 * Keeps an estimate of wall-clock time by querying the time servers listed in the player's live
 * synchronization config. Construction reads the config and starts a timer at once; a SyncTask on
 * that timer asks NtpClient for the server time every 10 seconds, and getTimeOffset turns the
 * client's latest result into the wall-clock time at elapsedRealtime zero. dispose cancels the
 * timer, which stops further requests.
 */
package com.bitmovin.player.sync;

import android.os.SystemClock;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.live.SynchronizationConfigEntry;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class ClockSynchronizer implements TimeOffsetSource {
    private Timer timer;
    private TimerTask syncTask;
    private List<SynchronizationConfigEntry> syncEntries;
    private NtpClient ntpClient;
    private TimerProvider timerFactory;
    private ConfigService configProvider;
    private PlayerEventEmitter eventEmitter;
    private static List<SynchronizationConfigEntry> readSyncEntries(PlayerConfig playerConfig) {
        return playerConfig.getLiveConfig().getSynchronization();
    }

    private void applyConfig(PlayerConfig playerConfig) {
        // A null list keeps whatever entries were set before, so on the first call nothing gets
        // scheduled; a non-null list is copied so later changes to the config's list don't reach
        // the running task.
        List<SynchronizationConfigEntry> syncEntries = ClockSynchronizer.readSyncEntries(playerConfig);
        if (syncEntries == null) {
            return;
        }
        this.syncEntries = new ArrayList<>(syncEntries);
    }

    private void init() {
        applyConfig(configProvider.getPlayerConfig());
        restartTimer();
    }

    private void restartTimer() {
        // Cancelling the old timer first keeps its task from running alongside the new one.
        if (timer != null) {
            timer.cancel();
        }

        timer = timerFactory.createTimer();

        // With no entries the new timer is created but stays idle.
        if (syncEntries != null && !syncEntries.isEmpty()) {
            syncTask = new SyncTask(ntpClient, syncEntries);
            timer.scheduleAtFixedRate(syncTask, 0, 10 * 1000); // sync every 10 secs
        }
    }

    @Inject
    public ClockSynchronizer(PlayerEventEmitter eventEmitter, ConfigService configProvider, TimerProvider timerFactory) {
        this(eventEmitter, configProvider, timerFactory, new NtpClient());
    }

    public ClockSynchronizer(PlayerEventEmitter eventEmitter, ConfigService configProvider, TimerProvider timerFactory, NtpClient ntpClient) {
        this.eventEmitter = eventEmitter;
        this.configProvider = configProvider;
        this.timerFactory = timerFactory;
        this.ntpClient = ntpClient;
        this.init();
    }

    @Override
    public void dispose() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public long getTimeOffset() {
        long realTime;
        long uptime;

        // falls back to the local clock as long as no synchronization has succeeded
        if (ntpClient.getOffset() == 0) {
            realTime = System.currentTimeMillis();
            uptime = SystemClock.elapsedRealtime();
        } else {
            realTime = ntpClient.getOffset();
            uptime = ntpClient.getLastSyncElapsed();
        }
        // Subtracting the matching elapsedRealtime gives the wall-clock time at boot, so a caller
        // adds elapsedRealtime to get the present time: a synced time of 1,000,050,000 ms taken at
        // elapsed 50,000 returns 1,000,000,000.
        return realTime - uptime;
    }

    private static class SyncTask extends TimerTask {
        private NtpClient ntpClient;
        private List<SynchronizationConfigEntry> syncEntries;
        private int index = 0;
        private int matchCount = 0;

        SyncTask(NtpClient ntpClient, List<SynchronizationConfigEntry> syncEntries) {
            this.ntpClient = ntpClient;
            this.syncEntries = syncEntries;
        }

        // moves on to the next source on failure; stops once a full pass over all sources never succeeded
        @Override
        public void run() {
            // index only advances on failure, so a working source is asked again on every tick;
            // matchCount is never reset, so after any success the task keeps cycling through the
            // sources instead of cancelling.
            SynchronizationConfigEntry syncEntry = this.syncEntries.get(index);
            // Each request waits at most 2 seconds for a reply.
            boolean success = this.ntpClient.requestOffset(syncEntry.getSource(), 2 * 1000);

            if (success) {
                matchCount++;
            } else {
                if (++index >= syncEntries.size()) {
                    index = 0;
                    if (matchCount != 0) {
                        return;
                    }
                    this.cancel();
                }
            }
        }
    }
}
