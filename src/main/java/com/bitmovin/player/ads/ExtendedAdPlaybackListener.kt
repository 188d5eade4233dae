package com.bitmovin.player.ads

/**
 * Internal extension of [AdPlaybackListener].
 */
internal interface ExtendedAdPlaybackListener : AdPlaybackListener
