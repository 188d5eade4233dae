/*
 * Composite loader that also groups its child loaders by primary track type, so audio and video
 * buffer bounds can be read separately. A track type's buffered position is the minimum over its
 * loaders, and its buffer start is the maximum. A type with no loaders falls back to the
 * composite's own values. Buffer reevaluation is skipped entirely while rebufferingAllowed is
 * false.
 */
package com.bitmovin.player.source2

import android.util.SparseArray
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.CompositeSequenceableLoader
import com.google.android.exoplayer2.source.SequenceableLoader

internal class TrackAwareCompositeLoader(
    loaders: Array<out SequenceableLoader>,
) : CompositeSequenceableLoader(loaders) {

    private val loadersByTrackType = SparseArray<MutableList<SequenceableLoader>>()

    var rebufferingAllowed = true

    init {
        loaders.forEach { loader ->
            val trackType = loader.sequenceableTrackType()
            // Loaders of the same type share one list, and loaders of unrecognised types collect
            // under TRACK_TYPE_UNKNOWN.
            val trackLoaders = loadersByTrackType[trackType] ?: mutableListOf()
            trackLoaders.add(loader)
            loadersByTrackType.put(trackType, trackLoaders)
        }
    }

    fun getAudioBufferedPositionUs(): Long {
        return getTrackBufferedPositionUs(C.TRACK_TYPE_AUDIO)
    }

    fun getVideoBufferedPositionUs(): Long {
        return getTrackBufferedPositionUs(C.TRACK_TYPE_VIDEO)
    }

    fun getAudioBufferStartPositionUs(): Long {
        return getTrackBufferStartPositionUs((C.TRACK_TYPE_AUDIO))
    }

    fun getVideoBufferStartPositionUs(): Long {
        return getTrackBufferStartPositionUs((C.TRACK_TYPE_VIDEO))
    }

    override fun reevaluateBuffer(positionUs: Long) {
        if (!rebufferingAllowed) {
            return
        }
        super.reevaluateBuffer(positionUs)
    }

    fun getTrackBufferedPositionUs(trackType: Int): Long {
        val loaders = loadersByTrackType[trackType] ?: return bufferedPositionUs
        // The Long.MAX_VALUE seed means a group whose loaders all report Long.MIN_VALUE returns
        // Long.MIN_VALUE.
        return loaders.getMinBufferedPositionUs(Long.MAX_VALUE)
    }

    fun getTrackBufferStartPositionUs(trackType: Int): Long {
        val loaders = loadersByTrackType[trackType] ?: return bufferStartPositionUs
        return loaders.getMaxBufferStartPositionUs(Long.MIN_VALUE)
    }
}
