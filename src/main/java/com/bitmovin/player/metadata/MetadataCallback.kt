package com.bitmovin.player.metadata

import com.google.android.exoplayer2.metadata.Metadata

/**
 * A handler called upon receiving parsed metadata.
 */
internal interface MetadataCallback {

    /**
     * Called after a metadata event is decoded.
     *
     * @param metadata The metadata event.
     * @param startTime The event start time in seconds.
     * @param windowIndex The index of the window the event belongs to, if known.
     */
    fun onMetadata(metadata: Metadata, startTime: Double, windowIndex: Int?)
}
