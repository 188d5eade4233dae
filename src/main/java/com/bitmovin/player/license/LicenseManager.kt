/*
 * Runs a licence check in the background. validateLicense builds a request from the configured
 * domain, licence key and version, waits, posts it as JSON to the licence URL, and turns the
 * outcome into a state. The state starts as Pending and moves either to Granted, emitting a
 * validation event, or to Denied, reporting an authentication error. dispose cancels the scope, so
 * a check that has not finished leaves the state unchanged.
 */
package com.bitmovin.player.license

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.deficiency.PlayerErrorSink
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.HttpClient
import com.bitmovin.player.source.HttpResult
import com.bitmovin.player.source.LicenseKeyHolder
import com.bitmovin.player.source.PayloadFormat
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.secondsToLong
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LicenseManager @Inject constructor(
    scopeProvider: ScopeProvider,
    private val eventEmitter: PlayerEventEmitter,
    private val licenseKeyHolder: LicenseKeyHolder,
    private val configService: ConfigService,
    private val deficiencyService: PlayerErrorSink,
    private val httpService: HttpClient,
) : LicenseController {

    /**
     * Every check runs in this scope, so cancelling it in dispose stops both the wait and the
     * request.
     */
    private val scope = scopeProvider.createScope()

    /**
     * Written only from the launched coroutine, and it stays Pending until a reply or failure
     * arrives.
     */
    private var state = LicenseState.Pending
    override val licenseState: LicenseState
        get() = state

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Returns at once; each call launches its own check, so repeated calls can set the state more
     * than once, and the last check to finish decides it.
     */
    override fun validateLicense() {
        scope.launch {
            val postRequestData = LicenseCallData(
                domain = configService.domain(),
                key = licenseKeyHolder.key,
                version = configService.version(),
                customData = null,
            )
            val configData = configService.playerConfig
            // The wait is the smaller of the configured licensing delay and the converted delay
            // base; for example, 500 and 2000 give a wait of 500.
            val maxDelayMillis = minOf(
                configData.licensingConfig.delay,
                configService.delayBase().secondsToLong(),
            )

            delay(maxDelayMillis)

            // A successful body is parsed with Gson into LicenseCallResponse and judged; the
            // failure branch also covers errors thrown while sending.
            when (val result = sendLicenseRequest(postRequestData)) {
                is HttpResult.HttpResultSuccess ->
                    handleLicenseResponse(JsonProvider.gson().fromJson(result.body, LicenseCallResponse::class.java))

                // A request that could not be completed denies the license, like a refusal
                is HttpResult.HttpResultFailure -> denyLicense()
            }
        }
    }

    private fun denyLicense() {
        state = LicenseState.Denied
        deficiencyService.reportError(PlayerErrorCode.LicenseAuthenticationFailed, null, "the licence request could not be completed")
    }

    /**
     * Catches every exception, from a malformed licence URL to a failed post, and returns
     * HttpResultFailure, so callers never see a throw.
     */
    private suspend fun sendLicenseRequest(licenseCallData: LicenseCallData): HttpResult {
        try {
            val url = URL(configService.licenseUrl())
            val licenseCallJson = JsonProvider.gson().toJson(licenseCallData)

            return httpService.post(
                url,
                PayloadFormat.Json,
                body = licenseCallJson,
                connectionTimeout = configService.timeout().toLong(),
            )
        } catch (t: Throwable) {
            LicenseLogger.logger.warn("Could not send license request. Cause: ", t)
            return HttpResult.HttpResultFailure()
        }
    }

    /**
     * Grants only on an exact status match; any other status, including null, denies the licence
     * and reports the server message.
     */
    private fun handleLicenseResponse(licenseValidationResponse: LicenseCallResponse) {
        if (licenseValidationResponse.isGranted()) {
            state = LicenseState.Granted
            eventEmitter.emit(
                PlayerEvent.LicenseValidated(
                    LicenseData(
                        AnalyticsLicenseData(licenseValidationResponse.analyticsKey),
                    ),
                ),
            )
        } else {
            state = LicenseState.Denied
            deficiencyService.reportError(
                PlayerErrorCode.LicenseAuthenticationFailed,
                licenseValidationResponse.message,
            )
        }
    }
}
