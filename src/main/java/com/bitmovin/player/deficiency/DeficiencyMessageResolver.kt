/*
 * Maps deficiency codes to Android string resources and fills in positional placeholders. Errors
 * and warnings are looked up in two separate tables keyed by the code's value. getMessage picks
 * the table by whether the code is an ErrorCode or a WarningCode. formatResource then loads the
 * string and substitutes "{{0}}", "{{1}}" and so on in order. A code with no entry yields an empty
 * string rather than an exception.
 */
package com.bitmovin.player.deficiency

import android.content.Context
import androidx.annotation.StringRes
import com.bitmovin.player.R
import com.bitmovin.player.api.deficiency.DeficiencyCode
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.WarningCode

internal object DeficiencyMessageResolver {
    /**
     * Keyed by the code's value rather than the code object, so any ErrorCode whose value matches
     * an entry resolves to that string.
     */
    private val errorMessageIds = mapOf(
        // PlayerErrorCode
        PlayerErrorCode.General.value to R.string.player_general_error,
        PlayerErrorCode.LicenseKeyNotFound.value to R.string.license_key_not_found,
        PlayerErrorCode.LicenseAuthenticationFailed.value to R.string.license_authentication_failed,

        // SourceErrorCode
        SourceErrorCode.General.value to R.string.source_general_error,
        SourceErrorCode.DrmGeneral.value to R.string.drm_general,
        SourceErrorCode.DrmUnsupported.value to R.string.drm_unsupported,
        SourceErrorCode.DrmRequestFailed.value to R.string.drm_request_failed,
        SourceErrorCode.DrmKeyExpired.value to R.string.drm_key_expired,

        // OfflineErrorCode
        OfflineErrorCode.General.value to R.string.offline_general_error,
        OfflineErrorCode.DownloadFailed.value to R.string.offline_download_failed,
        OfflineErrorCode.InsufficientStorage.value to R.string.offline_insufficient_storage,
        OfflineErrorCode.FileAccessDenied.value to R.string.file_access_denied,
        OfflineErrorCode.FolderLocked.value to R.string.folder_locked,
        OfflineErrorCode.DeadLock.value to R.string.dead_lock,
        OfflineErrorCode.NoOptionsAvailable.value to R.string.no_options_available,
    )

    /**
     * Consulted only for WarningCode, so a warning never resolves to an error string even if the
     * numeric values coincide.
     */
    private val warningMessageIds = mapOf(
        // PlayerWarningCode
        PlayerWarningCode.General.value to R.string.player_general_warning,

        // SourceWarningCode
        SourceWarningCode.UnsupportedCodecOrFormat.value to R.string.unsupported_codec_or_format,
        SourceWarningCode.ThumbnailLoadingFailed.value to R.string.thumbnail_loading_failed,
        SourceWarningCode.ThumbnailParsingFailed.value to R.string.thumbnail_parsing_failed,
        SourceWarningCode.SubtitleLoadingFailed.value to R.string.subtitle_parsing_failed,
        SourceWarningCode.SubtitleParsingFailed.value to R.string.subtitle_parsing_failed,
        SourceWarningCode.MetadataParsingFailed.value to R.string.metadata_parsing_failed,
        SourceWarningCode.DrmSecurityLevelEnforcementFailed.value to
            R.string.drm_security_level_enforcement_failed,

        // OfflineWarningCode
        OfflineWarningCode.General.value to R.string.offline_general_warning,
    )

    fun getMessage(
        context: Context,
        deficiencyCode: DeficiencyCode,
        vararg replacements: String,
    ): String {
        // Codes that are neither errors nor warnings, or that have no table entry, fall through to
        // the early return of "", so callers always get a String.
        val messageId = when (deficiencyCode) {
            is ErrorCode -> errorMessageIds[deficiencyCode.value]
            is WarningCode -> warningMessageIds[deficiencyCode.value]
            else -> null
        } ?: return ""

        // The vararg array becomes a list whose positions are the placeholder indices: the first
        // replacement fills "{{0}}".
        return context.formatResource(
            resourceId = messageId,
            replacements = replacements.toList(),
        )
    }

    private fun Context.formatResource(
        @StringRes resourceId: Int,
        replacements: List<String>,
    ): String {
        // Resolved for the context's current configuration, so the text is in whatever locale the
        // resources provide.
        var formattedMessage = getString(resourceId)

        // Example: "Failed {{0}} at {{1}}" with ["load", "5s"] becomes "Failed load at 5s".
        // Placeholders with no matching replacement stay literal, and surplus replacements are
        // ignored.
        replacements.forEachIndexed { index, replacement ->
            // Replace all occurrences of the pattern {{index}} with the current replacement string.
            formattedMessage = formattedMessage.replace(
                oldValue = "{{$index}}",
                newValue = replacement,
                ignoreCase = false,
            )
        }

        return formattedMessage
    }
}
