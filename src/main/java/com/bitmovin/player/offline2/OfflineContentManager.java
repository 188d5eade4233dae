/*
 * Declares what an offline content manager exposes: its current options, listener registration,
 * conversion of options into download requests and track ids, failed and ready flags, and release.
 */
package com.bitmovin.player.offline2;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.List;

public interface OfflineContentManager {
    OfflineContentOptions getOptions();

    void addListener(OfflineDownloadListener listener);

    List<DownloadRequest> createDownloadRequests(OfflineContentOptions options);

    List<String> getTrackIds(OfflineContentOptions options);

    boolean isFailed();

    boolean isReady();

    void release();
}
