/*
 * Supplies an ExoMediaDrm for a DRM scheme UUID and applies a Widevine config's preferred security
 * level to it. A failure to set that level is reported as a warning and the instance is still
 * used. If the scheme is unsupported, the failure is logged and a dummy media DRM is returned
 * instead.
 */
package com.bitmovin.player.drm4

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.deficiency.SourceEventSink
import com.google.android.exoplayer2.drm.DummyExoMediaDrm
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.util.Log
import java.util.UUID

/**
 * A provider for [FrameworkMediaDrm] instances.
 */
internal class FrameworkDrmProvider(
    private val deficiencyService: SourceEventSink,
    private val drmConfig: DrmConfig,
) : ExoMediaDrm.Provider {

    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
        return try {
            val frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid)
            // Only a WidevineConfig with a non-null preferredSecurityLevel causes the property
            // write; any other config gets the instance unchanged.
            if (drmConfig is WidevineConfig) {
                val securityLevelString = drmConfig.preferredSecurityLevel
                if (securityLevelString != null) {
                    try {
                        frameworkMediaDrm.setPropertyString(WIDEVINE_SECURITY_LEVEL_PROPERTY, securityLevelString)
                    } catch (ex: Exception) {
                        deficiencyService.reportWarning(
                            SourceWarningCode.DrmSecurityLevelEnforcementFailed,
                            securityLevelString,
                        )
                    }
                }
            }
            frameworkMediaDrm
        } catch (e: UnsupportedDrmException) {
            Log.e(TAG, "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            DummyExoMediaDrm()
        }
    }

    companion object {

        private const val TAG = "Player"
        private const val WIDEVINE_SECURITY_LEVEL_PROPERTY = "securityLevel"
    }
}
