/*
 * Collects every format of a track group, in index order, into a list.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup

internal fun TrackGroup.toFormatList(): List<Format> = (0 until length).mapTo(ArrayList(length)) {
    getFormat(it)
}
