package com.bitmovin.player.buffer

import com.bitmovin.player.api.TimeRange

/**
 * The buffered time ranges of one source, in seconds: video and audio.
 */
internal data class BufferRanges(val video: TimeRange, val audio: TimeRange)
