package com.bitmovin.player.quality

/**
 * Quality reported while the video quality is controlled by a connected remote device.
 */
internal val REMOTE_SELECTED_VIDEO_QUALITY = AutoVideoQuality.AUTO
