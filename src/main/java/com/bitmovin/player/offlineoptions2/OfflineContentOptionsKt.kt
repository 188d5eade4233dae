/*
 * Concatenates video, audio and text options in that order into one list; the thumbnail option is
 * left out.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntry

internal fun OfflineContentOptions.toEntryList(): List<OfflineOptionEntry> {
    return videoOptions + audioOptions + textOptions
}
