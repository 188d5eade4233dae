/*
 * Acts as the MediaDrmCallback for Clear Key playback and builds each licence answer in memory
 * from the configured keys.
 */
package com.bitmovin.player.drm4

import com.bitmovin.player.api.drm.ClearKeyConfig
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import java.util.UUID

/**
 * Answers Clear Key key requests locally from the keys of [clearKeyConfig]: no licence server is
 * asked. The requested key id stands in for entries that have none of their own.
 */
internal class ClearKeyCallback(private val clearKeyConfig: ClearKeyConfig) : MediaDrmCallback {
    /**
     * The response built from the config and the request's key id is turned into a string and
     * returned as UTF-8 bytes. The uuid is not used.
     */
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray =
        createLicenseResponse(clearKeyConfig, getKid(request)).toString().toByteArray(Charsets.UTF_8)
}
