/*
 * Text track option for offline download; it adds no fields and passes every constructor value to
 * OfflineOptionEntryBase, which stores them and validates actions.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.offline.options.TextOfflineOptionEntry
import com.google.android.exoplayer2.offline.StreamKey

internal class TextOptionEntry(
    id: String?,
    bitrate: Int,
    mimeType: String?,
    codecs: String?,
    language: String?,
    streamKey: StreamKey,
    state: OfflineOptionEntryState
) : OfflineOptionEntryBase(
    id,
    bitrate,
    mimeType,
    codecs,
    language,
    streamKey,
    state
),
    TextOfflineOptionEntry
