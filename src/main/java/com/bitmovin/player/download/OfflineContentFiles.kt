package com.bitmovin.player.download

import com.bitmovin.player.offline.OfflineContent
import java.io.File

/**
 * All paths sit under rootFolder/contentID. Renaming any file name here changes where existing
 * stored content is looked for.
 */
val OfflineContent.dataFile: File
    get() = File(contentPath, "data")

val OfflineContent.wctnFile: File
    get() = File(contentPath, ".wctn")

val OfflineContent.ctnFile: File
    get() = File(contentPath, ".ctn")

val OfflineContent.namedDataFile: File
    get() = File(contentPath, "$contentID-data")

val OfflineContent.stateFile: File
    get() = File(contentPath, "state")

val OfflineContent.drmFile: File
    get() = File(contentPath, ".drm")

/**
 * Returned as a String; the properties above wrap it in File again.
 */
val OfflineContent.contentPath: String
    get() = File(rootFolder, contentID).path

val OfflineContent.thumbDir: File
    get() = File(contentPath, "thumb")

val OfflineContent.thumbTrackFile: File
    get() = File(thumbDir, "thumb.vtt")
