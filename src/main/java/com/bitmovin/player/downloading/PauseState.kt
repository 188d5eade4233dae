/*
 * Download pause transitions that DownloadManager2 tracks until a listener callback confirms them.
 */
package com.bitmovin.player.downloading

internal enum class PauseState {
    None, Paused, Resumed
}
