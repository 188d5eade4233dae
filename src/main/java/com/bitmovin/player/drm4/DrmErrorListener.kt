/*
 * Logs each DRM session manager error and reports it to the source event sink, choosing the error
 * code by exception type. HTTP failures carry their response code as extra data, and other errors
 * carry their message.
 */
package com.bitmovin.player.drm4

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.deficiency.SourceEventSink
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.KeysExpiredException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.HttpDataSource

internal class DrmErrorListener(private val deficiencyService: SourceEventSink) :
    DrmSessionEventListener {

    override fun onDrmSessionManagerError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        error: Exception
    ) {
        DrmLogger.getLogger().error("DRM Session error: ", error)

        when (error) {
            is HttpDataSource.InvalidResponseCodeException -> {
                deficiencyService.reportError(SourceErrorCode.DrmRequestFailed, error, error.responseCode.toString())
            }
            is KeysExpiredException -> {
                deficiencyService.reportError(SourceErrorCode.DrmKeyExpired, error)
            }
            else -> {
                // A null message is sent as an empty string, so this argument is never null.
                deficiencyService.reportError(SourceErrorCode.DrmGeneral, error, (error.message ?: ""))
            }
        }
    }
}
