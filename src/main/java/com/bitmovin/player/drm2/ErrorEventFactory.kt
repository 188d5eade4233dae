/*
 * Builds player, source or offline error events from an error code, and measures the disk space
 * that a file or directory tree takes. createErrorEvent passes its work to categorizeError, which
 * picks the event class from the code's runtime type. getFileSize passes its work to
 * calculateSize, which walks the tree recursively.
 */
package com.bitmovin.player.drm2

import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineErrorEvent
import java.io.File

internal fun createErrorEvent(errorCode: ErrorCode, errorMessage: String, data: Any?): ErrorEvent {
    return categorizeError(errorCode, errorMessage, data)
}

private fun categorizeError(errorCode: ErrorCode, errorMessage: String, data: Any? = null): ErrorEvent {
    // The event class follows the code's subtype. A code of any other ErrorCode type raises
    // IllegalArgumentException instead of yielding an event.
    return when (errorCode) {
        is PlayerErrorCode -> PlayerEvent.Error(errorCode, errorMessage, data)
        is SourceErrorCode -> SourceEvent.Error(errorCode, errorMessage, data)
        is OfflineErrorCode -> OfflineErrorEvent(errorCode, errorMessage, data)
        else -> throw IllegalArgumentException("Error code ${errorCode.value} could not be categorized")
    }
}

internal fun getFileSize(file: File): Long {
    return calculateSize(file)
}

private fun calculateSize(file: File): Long {
    if (!file.exists()) {
        return 0
    }
    if (!file.isDirectory) {
        return file.length()
    }
    // A directory counts its own entry length plus each child's size. If listFiles returns null,
    // only that own length is returned.
    var dirSize = file.length()
    file.listFiles()?.let {
        for (child in it) {
            dirSize += calculateSize(child)
        }
    }
    return dirSize
}
