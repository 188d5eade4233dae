/*
 * Thumbnail option with bitrate fixed at -1, no mime type, codecs or language, and StreamKey(0, 0,
 * 0) when no key is given.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.google.android.exoplayer2.offline.StreamKey

internal class ThumbnailOptionEntry(
    id: String?,
    trackKey: StreamKey = StreamKey(0, 0, 0),
    state: OfflineOptionEntryState
) : OfflineOptionEntryBase(
    id,
    -1,
    null,
    null,
    null,
    trackKey,
    state
),
    ThumbnailEntry
