/*
 * Declares the offline download API. A manager's methods start work, and the results come back
 * through the listener it was created with. Each listener callback names the SourceConfig it
 * concerns, so a listener can tell which source a result belongs to. Around these sit the shared
 * download settings, the offline error event, the licence-time pair and the callback that names
 * stored resources.
 */
package com.bitmovin.player.api.offline

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig

/**
 * Downloads one source for offline playback and manages its offline DRM licence. Results arrive
 * through the [OfflineContentManagerListener] it was created with.
 */
interface OfflineContentManager {
    val offlineSourceConfig: OfflineSourceConfig?
    val usedStorage: Long
    val remainingOfflineLicenseDuration: DrmLicenseInformation

    fun getOptions()
    fun process(offlineContentOptions: OfflineContentOptions)
    fun downloadLicense()
    fun renewOfflineLicense()
    fun releaseLicense()
    fun resume()
    fun suspend()
    fun deleteAll()
    fun release()

    companion object {
        // A companion var, so there is one OfflineConfig for the whole process, not one per
        // manager; replacing it or changing its fields changes what every reader sees from then
        // on.
        var offlineConfig = OfflineConfig()
    }
}

/**
 * [maxSimultaneousSegmentDownloads]: how many segments of one download load at the same time.
 */
class OfflineConfig {
    var maxSimultaneousSegmentDownloads = 2
}

interface OfflineContentManagerListener {
    fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions?)
    fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions?)
    fun onProgress(sourceConfig: SourceConfig, progress: Float)
    fun onError(sourceConfig: SourceConfig, event: ErrorEvent)
    fun onSuspended(sourceConfig: SourceConfig)
    fun onResumed(sourceConfig: SourceConfig)
    fun onDrmLicenseUpdated(sourceConfig: SourceConfig)
}

data class OfflineErrorEvent @JvmOverloads constructor(
    override val code: OfflineErrorCode,
    override val message: String,
    override val data: Any? = null,
) : ErrorEvent

/**
 * Seconds left of the offline licence and of playback under it.
 */
data class DrmLicenseInformation(val licenseDuration: Long, val playbackDuration: Long)

/**
 * Maps a download's resource key (its URL unless set otherwise) to the identifier it is stored under.
 */
fun interface ResourceIdentifierCallback {
    /**
     * A fun interface, so a Kotlin lambda from resource key to stored identifier can stand in for
     * it.
     */
    fun resolveIdentifier(key: String): String
}
