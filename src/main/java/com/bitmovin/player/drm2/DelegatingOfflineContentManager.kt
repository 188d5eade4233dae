/*
 * Implements OfflineContentManager by forwarding each call to one of two collaborators. Storage,
 * source config, options, processing and the download lifecycle go to the
 * OfflineContentController. Remaining license duration, license download, renewal and release go
 * to the OfflineLicenseManager.
 */
package com.bitmovin.player.drm2

import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions

internal class DelegatingOfflineContentManager(
    private val offlineDrmLicenseManager: OfflineLicenseManager,
    private val offlineDownloadManager: OfflineContentController,
) : OfflineContentManager {
    override val offlineSourceConfig: OfflineSourceConfig?
        get() = offlineDownloadManager.getOfflineSourceConfig()

    override val usedStorage: Long
        get() = offlineDownloadManager.getUsedStorage()

    override val remainingOfflineLicenseDuration: DrmLicenseInformation
        get() = offlineDrmLicenseManager.getRemainingOfflineLicenseDuration()

    override fun getOptions() { offlineDownloadManager.getOptions() }

    override fun process(offlineContentOptions: OfflineContentOptions) = offlineDownloadManager.process(offlineContentOptions)

    /**
     * Download and renewal both call deleteKeysIfNotDownloaded and differ only in the flag: false
     * here, true for renewal.
     */
    override fun downloadLicense() = offlineDrmLicenseManager.deleteKeysIfNotDownloaded(false)
    override fun renewOfflineLicense() = offlineDrmLicenseManager.deleteKeysIfNotDownloaded(true)
    override fun releaseLicense() = offlineDrmLicenseManager.releaseLicense()

    override fun resume() = offlineDownloadManager.resume()
    override fun suspend() = offlineDownloadManager.suspend()
    override fun deleteAll() = offlineDownloadManager.deleteAll()

    /**
     * Releases the license manager first and then the download controller; each call releases
     * both.
     */
    override fun release() {
        offlineDrmLicenseManager.release()
        offlineDownloadManager.release()
    }
}
