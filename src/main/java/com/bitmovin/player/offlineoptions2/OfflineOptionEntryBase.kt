/*
 * Common base for offline option entries: it stores fixed metadata, stream key and state, plus a
 * mutable action whose setter checks values through ActionValidator.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.google.android.exoplayer2.offline.StreamKey

abstract class OfflineOptionEntryBase(
    override val id: String?,
    override val bitrate: Int,
    override val mimeType: String?,
    override val codecs: String?,
    override val language: String?,
    override val streamKey: StreamKey,
    override val state: OfflineOptionEntryState
) : StreamKeyEntry {

    /**
     * Marked transient, so serializers that honour JVM transient fields skip the pending action.
     */
    @Transient
    override var action: OfflineOptionEntryAction? = null
        @Throws(IllegalOperationException::class)
        set(value) {
            // Clearing to null skips validation, so an action can always be withdrawn; because
            // state is a val, every check uses the construction-time state.
            if (value == null) {
                field = null
                return
            }
            ActionValidator.validate(state, value)
            field = value
        }
}
