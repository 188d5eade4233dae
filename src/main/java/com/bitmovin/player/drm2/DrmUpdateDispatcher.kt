package com.bitmovin.player.drm2

import android.os.Build
import android.os.Handler
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.util.Log
import java.io.IOException

/**
 * Class responsible for dispatching DRM updates for downloads.
 */
internal class DrmUpdateDispatcher {
  private lateinit var ioHandler: Handler
  private lateinit var userAgent: String
  /**
   * Called with the content id, the error code and the message arguments for that code.
   */
  private lateinit var errorCallback: (String, ErrorCode, Array<String>?) -> Unit
  /**
   * When true, download events no longer start license updates; updates that were already posted
   * still run.
   */
  var disabled = false

  /**
   * Dispatches a DRM update for the passed [Download].
   *
   * @param offlineContent the content the DRM owns.
   * @param download the download that got added.
   */
  fun onDownloadAdded(offlineContent: OfflineContent, download: Download) {
    if (disabled) {
      return
    }

    updateDrmLicense(offlineContent, download.request.streamKeys)
  }

  /**
   * Dispatches a DRM update for the passed [Download] if the download is in state
   * [Download.STATE_COMPLETED].
   *
   * @param offlineContent the content the DRM owns.
   * @param download the download that got completed.
   */
  fun onDownloadCompleted(offlineContent: OfflineContent, download: Download) {
    if (disabled) {
      return
    }

    // Other states, such as failed or stopped downloads, are ignored, so a license is only fetched
    // for completed content.
    if (download.state != Download.STATE_COMPLETED) {
      return
    }

    updateDrmLicense(offlineContent, download.request.streamKeys)
  }

  /**
   * Must be called before any download event reaches this object; until then the lateinit fields
   * throw when accessed.
   */
  fun initialize(
    ioHandler: Handler,
    userAgent: String,
    errorCallback: (String, ErrorCode, Array<String>?) -> Unit
  ) {
    this.ioHandler = ioHandler
    this.userAgent = userAgent
    this.errorCallback = errorCallback
  }

  private fun updateDrmLicense(offlineContent: OfflineContent, streamKeys: List<StreamKey>) {
    // Offline Widevine licenses need API 18 (JELLY_BEAN_MR2); older devices skip the update.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return
    }

    val drmUpdateTask = create(
      offlineContent = offlineContent,
      userAgent = userAgent,
      streamKeys = streamKeys
    )

    drmUpdateTask.setCallback(listener)

    // The task runs on the handler's thread, so both listener callbacks are invoked on that
    // thread.
    ioHandler.post(drmUpdateTask)
  }

  private val listener = object : DrmUpdateTask.DrmUpdateListener {
    override fun onDownloadFinished(contentId: String, success: Boolean) {
      Log.d("Bitmovin", "Finished DRM update for $contentId")
    }

    override fun onDownloadFailed(contentId: String, exception: Exception) {
      // DRM session and IO failures pass their message as the only argument (empty string if
      // null); unsupported DRM and unknown failures pass no arguments.
      val (errorCode, arguments) = when (exception) {
        is DrmSession.DrmSessionException -> SourceErrorCode.DrmGeneral to arrayOf(exception.message ?: "")
        is IOException -> OfflineErrorCode.FileAccessDenied to arrayOf(exception.message ?: "")
        is UnsupportedDrmException -> SourceErrorCode.DrmUnsupported to emptyArray<String>()
        else -> PlayerErrorCode.General to emptyArray<String>()
      }
      errorCallback(contentId, errorCode, arguments)
    }
  }
}
