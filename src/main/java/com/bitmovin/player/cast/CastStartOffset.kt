/*
 * Yields the start offset only when measured from the timeline start; otherwise null.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.TimelineReferencePoint

internal fun SourceOptions.getCastStartOffset(): Double? = startOffset?.takeIf {
    startOffsetTimelineReference == TimelineReferencePoint.Start
}
