/*
 * Contract for offline DRM licenses: reading the remaining license duration, deleting keys on a
 * condition, and releasing.
 */
package com.bitmovin.player.drm2

import com.bitmovin.player.api.offline.DrmLicenseInformation

interface OfflineLicenseManager {
    fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation
    fun deleteKeysIfNotDownloaded(deleteKeyIfNoContentIsDownloaded: Boolean)
    fun release()
    fun releaseLicense()
}
