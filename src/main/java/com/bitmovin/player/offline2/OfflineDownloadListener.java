/*
 * Callbacks for a download's suspension, progress, resumption, errors with code and message, state
 * changes and completion.
 */
package com.bitmovin.player.offline2;

import com.bitmovin.player.api.deficiency.ErrorCode;

public interface OfflineDownloadListener {
    void onSuspended();

    void onProgress(final float progress);

    void onResumed();

    void onError(ErrorCode code, String message, Exception exception);

    void onStateChanged();

    void onCompleted();
}
