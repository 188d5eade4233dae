package com.bitmovin.player.drm3

import java.util.UUID

/**
 * Key which represents distinct [com.bitmovin.player.api.drm.DrmConfig]s.
 * [shouldKeepDrmSessionsAlive] is part of this key.
 */
internal data class DrmConfigKey(val uuid: UUID, val licenseUrl: String?, val shouldKeepDrmSessionsAlive: Boolean)
