/*
 * Constructs a DownloadManager2, passing the context, index, downloader factory and the state,
 * completed task count and completed task weight files in that order.
 */
package com.bitmovin.player.downloading

import android.content.Context
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import java.io.File

internal fun createDownloadManager(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
): DownloadManager2 {
    return DownloadManager2(
        context,
        downloadIndex,
        downloaderFactory,
        downloadStateFile,
        completedTaskCountFile,
        completedTaskWeightFile,
    )
}
