/*
 * Declares the operations on one offline source config: suspend, resume, process options, delete
 * all, release, and query its config, options and used storage.
 */
package com.bitmovin.player.drm2

import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions

/**
 * Handles a single piece of [OfflineSourceConfig].
 */
internal interface OfflineContentController {
  fun suspend()

  fun resume()

  fun process(options: OfflineContentOptions)

  fun deleteAll()

  fun release()

  fun getOfflineSourceConfig(): OfflineSourceConfig?

  fun getOptions(): Unit?

  fun getUsedStorage(): Long
}
