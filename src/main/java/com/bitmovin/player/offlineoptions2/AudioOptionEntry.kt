/*
 * Describes one audio rendition offered for offline download and adds channel count and sample
 * rate to the shared fields; every other value, including stream key and state, goes to
 * OfflineOptionEntryBase, which also validates actions.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.google.android.exoplayer2.offline.StreamKey

internal class AudioOptionEntry(
    id: String?,
    bitrate: Int,
    mimeType: String?,
    codecs: String?,
    language: String?,
    override val channelCount: Int,
    override val sampleRate: Int,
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
    AudioOfflineOptionEntry
