/*
 * Internal version of OfflineContentOptions with no extra members, implemented by
 * OfflineContentImpl.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.offline.options.OfflineContentOptions

internal interface OfflineContent2 : OfflineContentOptions
