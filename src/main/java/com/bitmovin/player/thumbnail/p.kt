/*
 * Interface extending r that returns a Thumbnail for a time, or null.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.source.Disposable as r

internal interface p : r {
    fun getThumbnail(time: Double): Thumbnail?
}
