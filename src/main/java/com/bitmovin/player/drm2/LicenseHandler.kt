/*
 * Checks the player license for offline downloading on behalf of a DownloadService and turns the
 * result into whether downloads are enabled. Construction reads the license key from the app
 * manifest and throws if it is absent. It then wires a LicenseManager to an event emitter on the
 * main looper, registers listeners and only then starts validation, so no validation event is
 * missed. Downloads are enabled from the license state right away and again on LicenseValidated,
 * which also re-initializes the service. A key-not-found or authentication-failed error disables
 * downloads, shows a notification if a channel is given, and idles the service.
 */
package com.bitmovin.player.drm2

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.core.app.NotificationCompat
import com.bitmovin.player.R
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.readLicenseKeyFromManifest
import com.bitmovin.player.deficiency.PlayerErrorReporter
import com.bitmovin.player.deficiency.PlayerErrorSink
import com.bitmovin.player.di.singletons.MessageChannel
import com.bitmovin.player.events.MainThreadEventEmitter
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.license.LicenseController
import com.bitmovin.player.license.LicenseManager
import com.bitmovin.player.license.LicenseState
import com.bitmovin.player.offline2.OfflineDownloadController
import com.bitmovin.player.offline3.LicenseProvider
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.LicenseKeyHolder
import com.bitmovin.player.source.PlayerService
import com.bitmovin.player.source.ThumbnailBuilder
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.NotificationUtil

internal class LicenseHandler(
    context: Context,
    private val downloadService: DownloadService,
    private val channelId: String?,
    private val licenseErrorNotificationId: Int,
) : LicenseProvider {
    private val appContext = context.applicationContext
    private val eventEmitter: PlayerEventEmitter = MainThreadEventEmitter(Handler(appContext.mainLooper))
    private val licenseValidator: PlayerErrorSink = PlayerErrorReporter(appContext, eventEmitter)
    private val offlineManager: ConfigService = ThumbnailBuilder(appContext, PlayerConfig())
    private val playerLicense: LicenseController

    init {
        val licenseKeyHolder = LicenseKeyHolder(appContext.readLicenseKeyFromManifest()
            ?: throw LicenseKeyMissingException()
        )
        val playerService = PlayerService(MessageChannel())
        playerLicense = LicenseManager(
            MessageChannel(),
            eventEmitter,
            licenseKeyHolder,
            offlineManager,
            licenseValidator,
            playerService,
        )
        registerEventListeners()
        playerLicense.validateLicense()
        // Reflects the state just after validateLicense returns; if validation completes later,
        // the LicenseValidated listener updates it again.
        OfflineDownloadController.setEnabled(isSatisfied())
    }

    /**
     * Only LicenseState.Granted counts; any other state keeps downloads disabled.
     */
    override fun isSatisfied(): Boolean {
        return playerLicense.licenseState == LicenseState.Granted
    }

    fun dispose() {
        playerLicense.dispose()
    }

    private fun registerEventListeners() {
        eventEmitter.on(PlayerEvent.Error::class) { event ->
            when (event.code) {
                PlayerErrorCode.LicenseKeyNotFound,
                PlayerErrorCode.LicenseAuthenticationFailed -> {
                    OfflineDownloadController.setEnabled(false)
                    showLicenseErrorNotification()
                    // Tells the download service it is idle now that no downloads may run.
                    downloadService.onIdle()
                }
                else -> {
                }
            }
        }
        eventEmitter.on(PlayerEvent.LicenseValidated::class) {
            OfflineDownloadController.setEnabled(isSatisfied())
            val intent: Intent = DownloadService.getIntent(appContext, downloadService.javaClass, DownloadService.ACTION_INIT)
            // startService can throw IllegalStateException, for example when the app may not start
            // services from the background; the error is logged and otherwise ignored.
            try {
                downloadService.startService(intent)
            } catch (illegalStateException: IllegalStateException) {
                Log.e("Bitmovin", "Could not reinit downloadService, after granted license")
                illegalStateException.printStackTrace()
            }
        }
    }

    private fun showLicenseErrorNotification() {
        // Without a channel id nothing is shown, though downloads stay disabled.
        if (channelId == null) {
            return
        }

        val builder = NotificationCompat.Builder(appContext, channelId)
        builder.setSmallIcon(R.drawable.exo_controls_play)
        builder.setContentTitle("License Error")
        builder.setStyle(NotificationCompat.BigTextStyle().bigText("Player license was denied"))
        // Posting under the fixed id replaces an earlier license error notification instead of
        // adding another.
        NotificationUtil.setNotification(appContext, licenseErrorNotificationId, builder.build())
    }
}
