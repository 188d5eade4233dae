/*
 * Top-level helpers for offline downloads: the weight a download has in overall progress, a
 * download's resume state, and factories for the progress tracker and for Android handlers and
 * threads. JvmName gives Java callers a class named DownloadStateMapper.
 */
@file:JvmName("DownloadStateMapper")

package com.bitmovin.player.offline2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.player.download.TrackStreamKey
import com.bitmovin.player.downloading.DownloadManager2
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.storage2.ResumeState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download

/**
 * Weight used by ProgressTracker.computeProgress. WebVTT requests always weigh 1. Otherwise the
 * first stream key's track type decides: video 10, audio 4, text 1. A request whose first key is
 * missing or not a TrackStreamKey, or has another track type, gets 5.
 */
internal fun getProgressWeight(download: Download): Int {
    // Handle webvtt
    if (download.request.mimeType == MimeType.TextMimeType.WebVtt.mimeType) {
        return 1
    }

    return (download.request.streamKeys.firstOrNull() as? TrackStreamKey)
        ?.let {
            when (it.trackType) {
                C.TRACK_TYPE_AUDIO -> 4
                C.TRACK_TYPE_VIDEO -> 10
                C.TRACK_TYPE_TEXT -> 1
                else -> null
            }
        }
        ?: 5
}

internal fun createProgressTracker(
    downloadManager: DownloadManager2,
    updateIntervalMillis: Long
): ProgressTracker = ProgressTracker(downloadManager, updateIntervalMillis)

/**
 * A stopped download leaves its manager suspended; any other state lets it resume.
 */
internal fun toResumeState(download: Download): ResumeState =
    if (download.state == Download.STATE_STOPPED) ResumeState.Suspended else ResumeState.Resumable

/**
 * ProgressTracker builds its main-thread and progress-thread handlers and its thread through these
 * two functions.
 */
internal fun createHandler(looper: Looper): Handler {
    return Handler(looper)
}

internal fun createHandlerThread(name: String): HandlerThread {
    return HandlerThread(name)
}
