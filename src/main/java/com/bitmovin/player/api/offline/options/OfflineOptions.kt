/*
 * Models the download choices for one source as four track groups. Each entry exposes what is
 * known about its track, a read-only state and a writable action. The action is the only mutable
 * member, so choosing what to download or delete means setting it on entries of an options object,
 * the type OfflineContentManager.process takes.
 */
package com.bitmovin.player.api.offline.options

/**
 * The tracks of a source that can be downloaded, each with its state and the action to take on it.
 */
interface OfflineContentOptions {
    val videoOptions: List<VideoOfflineOptionEntry>
    val audioOptions: List<AudioOfflineOptionEntry>
    val textOptions: List<TextOfflineOptionEntry>
    val thumbnailOption: ThumbnailOfflineOptionEntry?
}

interface OfflineOptionEntry {
    val id: String?
    val bitrate: Int
    val mimeType: String?
    val codecs: String?
    val language: String?
    val state: OfflineOptionEntryState
    var action: OfflineOptionEntryAction?
}

interface VideoOfflineOptionEntry : OfflineOptionEntry {
    val width: Int
    val height: Int
    val frameRate: Float
}

interface AudioOfflineOptionEntry : OfflineOptionEntry {
    val channelCount: Int
    val sampleRate: Int
}

interface TextOfflineOptionEntry : OfflineOptionEntry

interface ThumbnailOfflineOptionEntry : OfflineOptionEntry

enum class OfflineOptionEntryAction { Download, Delete }

enum class OfflineOptionEntryState { NotDownloaded, Downloading, Downloaded, Suspended, Failed, Deleting }
