/*
 * Reduces a DRM config to a key of uuid, license url and keep-alive flag for cache lookups.
 */
package com.bitmovin.player.drm3

import com.bitmovin.player.api.drm.DrmConfig

internal fun getConfigKey(drmConfig: DrmConfig) = createConfigKey(drmConfig)

private fun createConfigKey(drmConfig: DrmConfig) = DrmConfigKey(
    uuid = drmConfig.uuid,
    licenseUrl = drmConfig.licenseUrl,
    shouldKeepDrmSessionsAlive = drmConfig.shouldKeepDrmSessionsAlive(),
)
