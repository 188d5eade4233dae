/*
 * Manages the DRM license of one offline content. The DRM id stored in the content's DRM file is
 * read to query the remaining license duration, or to release the license and clear that id. A
 * coroutine runs DrmUpdateTask on the IO dispatcher to renew the license or delete keys. Outcomes
 * reach the OfflineContentManagerListener as license-updated or error callbacks. The public
 * methods are synchronized and throw IllegalStateException after release(). release() cancels the
 * scope and drops the context and listener, and results the coroutine produces afterwards are
 * skipped through the released flag.
 */
package com.bitmovin.player.drm2

import android.content.Context
import android.os.Build
import android.util.Pair
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.DrmSessionException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineErrorEvent
import com.bitmovin.player.deficiency.DeficiencyMessageResolver
import com.bitmovin.player.di.singletons.AndroidVersion
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.download.getDrmFile
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.drm.DrmKeyStore
import com.bitmovin.player.drm.FileStateFactory
import com.bitmovin.player.media.DrmLicenseHelper
import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.drm.DrmSession
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OfflineDrmLicenseManager internal constructor(
    private val offlineContent: OfflineContent,
    private var offlineListener: OfflineContentManagerListener?,
    context: Context,
    private val networkStateProvider: NetworkConnectionStateProvider,
    private val scopeProvider: ScopeProvider
) : OfflineLicenseManager {

    /**
     * The application context is stored. release() sets it to null, after which getContext throws.
     */
    private var context: Context? = context.applicationContext
    /**
     * Computed once at construction and reused for every license request.
     */
    private val userAgent: String = AndroidVersion.getUserAgent(getContext())
    /**
     * Owned by this manager. Cancelling it in release() also cancels licenseJob.
     */
    private val scope: CoroutineScope = scopeProvider.createScope("OfflineDrmLicenseManager")
    /**
     * Holds the latest renewal coroutine so that the next deleteKeysIfNotDownloaded call can
     * cancel it.
     */
    private var licenseJob: Job? = null

    /**
     * Set only by release(). It is read by checkNotReleased and by the IfActive notifiers.
     */
    private var released = false

    /**
     * Called first in every public synchronized method, so a second release() call also throws.
     */
    private fun checkNotReleased() {
        if (released) {
            throw IllegalStateException("You must not use the OfflineContentManager after it has been released.")
        }
    }

    /**
     * context is null only after release(), so this fails exactly where checkNotReleased would.
     */
    private fun getContext(): Context {
        return context
            ?: throw IllegalStateException("You must not use the OfflineContentManager after it has been released.")
    }

    /**
     * The listener is null after release(), so this and notifyError do nothing then.
     */
    private fun notifyDrmLicenseUpdated() {
            offlineListener?.onDrmLicenseUpdated(offlineContent.sourceConfig)
    }

    private fun notifyError(errorEvent: ErrorEvent) {
            offlineListener?.onError(offlineContent.sourceConfig, errorEvent)
    }

    /**
     * The renewal coroutine runs outside the synchronized methods and can finish after release(),
     * so its results pass through these checks.
     */
    private fun notifyErrorIfActive(errorEvent: ErrorEvent) {
        if (released) {
            return
        } else {
            notifyError(errorEvent)
        }
    }

    private fun notifyLicenseUpdatedIfActive() {
        if (released) {
            return
        } else {
            notifyDrmLicenseUpdated()
        }
    }

    @Synchronized
    @Throws(IOException::class, UnsupportedDrmException::class, DrmSessionException::class)
    override fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation {
        checkNotReleased()

        // A null id read from the store makes fetchLicenseInformation return (0, 0).
        val keyStore = DrmKeyStore(offlineContent.getDrmFile())
        return fetchLicenseInformation(keyStore.read())
    }

    @Synchronized
    override fun release() {
        checkNotReleased()

        // The flag is set before the scope is cancelled, so a renewal finishing from here on is
        // not reported.
        released = true
        // Cancellation makes the ensureActive calls in the renewal catch blocks rethrow, so no
        // error callback fires for a cancelled job.
        scope.cancel()
        context = null
        offlineListener = null
    }

    @Synchronized
    override fun releaseLicense() {
        checkNotReleased()

        // Below API 18 nothing is released and no callback fires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }

        try {
            val keyStore = FileStateFactory.fromFile(offlineContent.getDrmFile())
            // With no stored id there is nothing to release, and the method returns without
            // notifying.
            val drmId: ByteArray = keyStore.read() ?: return

            val drmConfig = offlineContent.sourceConfig.getDrmConfig(WidevineConfig.UUID)
            // Without a Widevine config, DrmUnsupported is reported and the stored id stays on
            // disk.
            if (drmConfig == null) {
                val message =
                    DeficiencyMessageResolver
                        .getMessage(getContext(), SourceErrorCode.DrmUnsupported)
                notifyError(SourceEvent.Error(SourceErrorCode.DrmUnsupported, message))
                return
            }

            // A failed release request is only logged. The local id is still cleared and a license
            // update is still notified.
            try {
                DrmLicenseHelper.releaseLicense2(drmId, drmConfig, userAgent)
            } catch (e: DrmSession.DrmSessionException) {
                logger.debug(DrmLicenseHelper.RELEASE_FAILED_MESSAGE, e)
                e.printStackTrace()
            }

            keyStore.clear()

            notifyDrmLicenseUpdated()
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            // Reported as DrmGeneral and carries the exception's message.
            val message = DeficiencyMessageResolver.getMessage(getContext(), SourceErrorCode.DrmGeneral, e.message ?: "")
            notifyError(SourceEvent.Error(SourceErrorCode.DrmGeneral, message, e))
        } catch (e: IOException) {
            // The message carries the content's data file path.
            val message = DeficiencyMessageResolver.getMessage(getContext(), OfflineErrorCode.FileAccessDenied, offlineContent.getDataFile().path)
            notifyError(OfflineErrorEvent(OfflineErrorCode.FileAccessDenied, message))
        }
    }

    @Synchronized
    @Throws(NoConnectionException::class)
    override fun deleteKeysIfNotDownloaded(force: Boolean) {
        checkNotReleased()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }

        // Connectivity is checked synchronously, so the caller gets NoConnectionException instead
        // of an asynchronous error.
        if (!networkStateProvider.isConnected()) {
            throw NoConnectionException("No network connection available")
        }

        // Any earlier renewal is cancelled before the new one starts, so the latest call decides
        // what gets reported.
        licenseJob?.cancel()
        licenseJob = scope.launch {
            renewLicenseSuspending(force)
        }
    }

    private suspend fun renewLicenseSuspending(force: Boolean) {
        try {
            // The task does blocking work on the IO dispatcher. force becomes
            // deleteKeyIfNoContentIsDownloaded, and no stream keys are passed. A true result means
            // the license changed, and only then is the listener told.
            val licenseUpdated = withContext(scopeProvider.dispatchers.io) {
                DrmUpdateTask(
                    offlineContent = offlineContent,
                    userAgent = userAgent,
                    deleteKeyIfNoContentIsDownloaded = force,
                    streamKeys = null
                ).download()
            }
            if (licenseUpdated) {
                notifyLicenseUpdatedIfActive()
            }
        } catch (e: DrmSession.DrmSessionException) {
            // Rethrows the CancellationException if release() or a newer call cancelled this job,
            // so a failure caused by that cancellation is not reported.
            coroutineContext.ensureActive()

            val message =
                DeficiencyMessageResolver.getMessage(
                    getContext(),
                    SourceErrorCode.DrmGeneral,
                    e.message ?: ""
                )
            notifyErrorIfActive(SourceEvent.Error(SourceErrorCode.DrmGeneral, message, e))
        } catch (e: IOException) {
            coroutineContext.ensureActive()

            val message = DeficiencyMessageResolver.getMessage(getContext(), OfflineErrorCode.FileAccessDenied, offlineContent.getDataFile().path)
            notifyErrorIfActive(OfflineErrorEvent(OfflineErrorCode.FileAccessDenied, message))
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            coroutineContext.ensureActive()

            val message = DeficiencyMessageResolver.getMessage(getContext(), SourceErrorCode.DrmUnsupported)
            notifyErrorIfActive(SourceEvent.Error(SourceErrorCode.DrmUnsupported, message, e))
        } catch (e: InterruptedException) {
            // An interruption is only printed and no listener callback fires.
            e.printStackTrace()
        }
    }

    /**
     * Below API 18, or when drmId is null, this returns (0, 0). The Widevine check runs first, so
     * a missing config throws even when no id is stored. ExoPlayer DRM exceptions are rethrown as
     * the player API types built from their cause.
     */
    @Synchronized
    @Throws(UnsupportedDrmException::class, DrmSessionException::class)
    fun fetchLicenseInformation(drmId: ByteArray?): DrmLicenseInformation {
        checkNotReleased()

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            DrmLicenseInformation(0, 0)
        } else try {
            val drmConfig = offlineContent.sourceConfig.getDrmConfig(WidevineConfig.UUID)
            if (drmConfig == null) {
                throw UnsupportedDrmException("Only Widevine DRM protection is supported")
            }

            if (drmId == null) {
                DrmLicenseInformation(0, 0)
            } else {
                val durations: Pair<Long, Long> =
                    DrmLicenseHelper.getLicenseDuration(drmId, drmConfig.licenseUrl, userAgent)
                // The pair's first and second values go in that order to DrmLicenseInformation.
                DrmLicenseInformation(durations.first, durations.second)
            }
        } catch (e: DrmSession.DrmSessionException) {
            // Only the cause is wrapped, not the ExoPlayer exception itself.
            throw DrmSessionException(e.cause)
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            throw com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException(e.cause)
        }
    }
}
