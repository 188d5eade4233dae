/*
 * Holds the video, audio and text option lists and an optional thumbnail entry as fixed values.
 */
package com.bitmovin.player.offlineoptions2

internal class OfflineContentImpl(
    override val videoOptions: List<VideoOptionEntry>,
    override val audioOptions: List<AudioOptionEntry>,
    override val textOptions: List<TextOptionEntry>,
    override val thumbnailOption: ThumbnailEntry?
) : OfflineContent2
