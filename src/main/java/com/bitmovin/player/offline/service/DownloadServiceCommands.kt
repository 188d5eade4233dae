/*
 * Each public function hands a lambda to runCommand. runCommand gets the content's download
 * manager from OfflineDownloadController, applies the lambda to it synchronously on the caller's
 * thread, and only then sends ACTION_INIT to the service class. The download manager's state has
 * therefore already changed by the time the service starts.
 */
package com.bitmovin.player.offline.service

import android.content.Context
import android.content.Intent
import com.bitmovin.player.di.singletons.AndroidVersion
import com.bitmovin.player.downloading.DownloadManager2
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.OfflineDownloadController
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Util

/**
 * Commands for the downloads of one [OfflineContent]: each is applied to the content's download
 * manager and then starts the download service ([serviceClass]) that runs while downloads are
 * active, as a foreground service when [foreground] is set.
 */
internal object DownloadServiceCommands {

    /**
     * Adds the requests in list order. An empty list still starts the service.
     */
    fun download(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        requests: ArrayList<DownloadRequest>,
        offlineContent: OfflineContent,
        foreground: Boolean,
    ) = runCommand(context, serviceClass, offlineContent, foreground) { manager ->
        requests.forEach { manager.addDownload(it) }
    }

    /**
     * Removes the downloads with the given request [ids].
     */
    fun remove(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        ids: ArrayList<String>,
        offlineContent: OfflineContent,
        foreground: Boolean,
    ) = runCommand(context, serviceClass, offlineContent, foreground) { manager ->
        ids.forEach { manager.removeDownload(it) }
    }

    /**
     * Removes every stored download of the content.
     */
    fun remove(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        offlineContent: OfflineContent,
        foreground: Boolean,
    ) = runCommand(context, serviceClass, offlineContent, foreground) { manager ->
        val ids = mutableListOf<String>()
        // use closes the cursor from the download index, even if reading throws.
        manager.downloadIndex.getDownloads().use {
            // moveToFirst is false for an empty index, so no ids are collected.
            if (it.moveToFirst()) {
                do {
                    ids.add(it.download.request.id)
                } while (it.moveToNext())
            }
        }
        // Removal waits until the cursor is closed, so the index is not changed while the cursor
        // is still reading it.
        ids.forEach { manager.removeDownload(it) }
    }

    /**
     * Resumes every download of the content's manager, not single requests.
     */
    fun resume(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        offlineContent: OfflineContent,
        foreground: Boolean,
    ) = runCommand(context, serviceClass, offlineContent, foreground) { it.resumeDownloads() }

    fun pause(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        offlineContent: OfflineContent,
        foreground: Boolean,
    ) = runCommand(context, serviceClass, offlineContent, foreground) { it.pauseDownloads() }

    private fun runCommand(
        context: Context,
        serviceClass: Class<out BitmovinDownloadService>,
        offlineContent: OfflineContent,
        foreground: Boolean,
        command: (DownloadManager2) -> Unit,
    ) {
        // The command runs here, before the service is started.
        command(OfflineDownloadController.getDownloadManager(offlineContent, context, AndroidVersion.getUserAgent(context)))

        // ACTION_INIT only starts the service, since the command has already run. KEY_FOREGROUND
        // tells the service whether it was started in the foreground.
        val intent: Intent = DownloadService.getIntent(context, serviceClass, DownloadService.ACTION_INIT)
            .putExtra(DownloadService.KEY_FOREGROUND, foreground)
        // Util.startForegroundService uses the foreground start on Android versions that have one,
        // and the plain start otherwise.
        if (foreground) {
            Util.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }
}
