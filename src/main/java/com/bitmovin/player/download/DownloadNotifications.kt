package com.bitmovin.player.download

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.service.BitmovinDownloadState
import com.google.android.exoplayer2.ui.R

object  DownloadNotifications {
    private val defaultTitleResId = 0
    /**
     * Creates a progress notification with an updated progress indicator.
     *
     * @param context The context.
     * @param smallIcon A resource ID for the notification's small icon.
     * @param channelId The channel ID for the notification.
     * @param contentIntent The content intent for the notification, or null if not required.
     * @param message The message for the notification, or null if not required.
     * @param downloadStates The current download states.
     * @param bias The number of additional tasks counted as fully completed in the progress.
     * @return The notification.
     */
    @JvmStatic
    fun createProgressNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        contentIntent: PendingIntent?,
        message: String?,
        downloadStates: Array<BitmovinDownloadState>,
        bias: Int,
    ): Notification {
        var isDownloading = false
        var isRemoving = false
        var allIndeterminate = true
        var downloadTaskCount = 0
        var haveDownloadedBytes = false
        var totalPercentage = 0f
        // Downloaded and Failed entries are left out entirely, so they count neither as tasks nor
        // toward progress.
        for (downloadState in downloadStates) {
            if (downloadState.state == OfflineOptionEntryState.Downloaded || downloadState.state == OfflineOptionEntryState.Failed) {
                continue
            }
            // A deleting entry only switches the title to "removing"; it adds nothing to progress
            // or task count.
            if (downloadState.state == OfflineOptionEntryState.Deleting) {
                isRemoving = true
                continue
            }
            // A percentage of -1 means unknown, so it is not added to the total. The task still
            // counts in the divisor, which pulls the average down.
            if (downloadState.downloadedPercentage != -1f) {
                totalPercentage += downloadState.downloadedPercentage
                allIndeterminate = false
            }
            haveDownloadedBytes = haveDownloadedBytes or (downloadState.downloadedBytes > 0)
            downloadTaskCount++
            isDownloading = true
        }
        // Downloading takes priority over removing. If neither applies, the default id leaves the
        // notification without a title.
        val titleStringId: Int = if (isDownloading) R.string.exo_download_downloading else if (isRemoving) R.string.exo_download_removing else defaultTitleResId

        val builder = newNotificationBuilder(context, smallIcon, channelId, contentIntent, message, titleStringId)

        val progress: Int
        val indeterminate: Boolean
        if (isDownloading) {
            // Bias tasks count as 100% each. Example: two tasks at 40% and 60% with bias 1 give
            // (100 + 100) / 3 = 66. The divisor is at least 1 here because isDownloading means a
            // task was counted.
            progress = ((totalPercentage + bias * 100f) / (downloadTaskCount + bias)).toInt()
            // The bar is indeterminate only when no task reports a percentage and at least one has
            // downloaded bytes.
            indeterminate = allIndeterminate && haveDownloadedBytes
        } else {
            progress = 0
            indeterminate = true
        }
        builder.setProgress(100, progress, indeterminate)

        // Ongoing keeps the progress notification from being swiped away while work continues.
        builder.setOngoing(true)
        builder.setShowWhen(false)
        return builder.build()
    }

    /**
     * Creates a notification for a failed download notification.
     *
     * @param context The context.
     * @param smallIcon A resource ID for the notification's small icon.
     * @param channelId The channel ID for the notification.
     * @param contentIntent The content intent for the notification.
     * @param message The message for the notification, or null if not required.
     * @return The notification.
     */
    @JvmStatic
    fun createFailedNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        contentIntent: PendingIntent?,
        message: String?,
    ): Notification {
        return newNotificationBuilder(context, smallIcon, channelId, contentIntent, message, R.string.exo_download_failed).build()
    }

    /**
     * Creates a notification for a completed download.
     *
     * @param context The context.
     * @param smallIcon A resource ID for the notification's small icon.
     * @param channelId The channel ID for the notification.
     * @param contentIntent The content intent for the notification.
     * @param message The message for the notification, or null if not required.
     * @return The notification.
     */
    @JvmStatic
    fun createCompletedNotification(
        context: Context,
        smallIcon: Int,
        channelId: String,
        contentIntent: PendingIntent?,
        message: String?,
    ): Notification {
        return newNotificationBuilder(context, smallIcon, channelId, contentIntent, message, R.string.exo_download_completed).build()
    }

    private fun newNotificationBuilder(
        context: Context,
        smallIcon: Int,
        channelId: String,
        contentIntent: PendingIntent?,
        message: String?,
        titleStringId: Int,
    ): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)

        // The default id of 0 marks "no title", so no resource lookup happens for it.
        if (titleStringId != defaultTitleResId) {
            builder.setContentTitle(context.resources.getString(titleStringId))
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }
        if (message != null) {
            // The message is shown in expanded big-text style rather than as the content text.
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        return builder
    }
}
