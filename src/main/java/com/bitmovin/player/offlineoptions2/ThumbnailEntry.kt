/*
 * Combines StreamKeyEntry with the public thumbnail option interface; ThumbnailOptionEntry
 * implements it.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.ThumbnailOfflineOptionEntry

internal interface ThumbnailEntry :
    StreamKeyEntry,
    ThumbnailOfflineOptionEntry
