/*
 * Sorts error and warning codes into two marker interfaces over one Int-valued base, with one enum
 * per origin. Values are grouped by thousands: 1xxx player, 2xxx source, 3xxx offline, with
 * warnings in the x9xx range of the same block. ErrorCode.fromValue turns a raw number back into
 * an error enum constant, and ErrorEvent pairs such a code with a message and optional data.
 */
package com.bitmovin.player.api.deficiency

/**
 * Error and warning codes are told apart by their [value], which is unique across all code enums.
 */
interface DeficiencyCode {
    val value: Int
}

interface ErrorCode : DeficiencyCode {
    companion object {
        /**
         * Builds one list of player, source and offline error constants and returns the first
         * whose value matches. For example, 2102 gives SourceErrorCode.DrmRequestFailed. Warning
         * enums are not searched, so 1900 throws IllegalArgumentException just like an unused
         * number would.
         */
        @JvmStatic
        fun fromValue(value: Int): ErrorCode =
            (PlayerErrorCode.values().asList<ErrorCode>() + SourceErrorCode.values() + OfflineErrorCode.values())
                .firstOrNull { it.value == value } ?: throw IllegalArgumentException("Unknown error code $value")
    }
}

interface WarningCode : DeficiencyCode

/**
 * Each constant's value must not repeat any other enum's value, or fromValue would return
 * whichever list comes first.
 */
enum class PlayerErrorCode(override val value: Int) : ErrorCode {
    General(1000), LicenseKeyNotFound(1001), LicenseAuthenticationFailed(1002)
}

enum class SourceErrorCode(override val value: Int) : ErrorCode {
    General(2000), DrmGeneral(2100), DrmUnsupported(2101), DrmRequestFailed(2102), DrmKeyExpired(2103)
}

enum class OfflineErrorCode(override val value: Int) : ErrorCode {
    General(3000), DownloadFailed(3001), InsufficientStorage(3002), FileAccessDenied(3003), FolderLocked(3004),
    DeadLock(3005), NoOptionsAvailable(3006)
}

enum class PlayerWarningCode(override val value: Int) : WarningCode {
    General(1900)
}

/**
 * Listed the same way as the error enums, but these can't be looked up through
 * ErrorCode.fromValue.
 */
enum class SourceWarningCode(override val value: Int) : WarningCode {
    General(2900), UnsupportedCodecOrFormat(2901), ThumbnailLoadingFailed(2902), ThumbnailParsingFailed(2903),
    SubtitleLoadingFailed(2904), SubtitleParsingFailed(2905), MetadataParsingFailed(2906), MediaFiltered(2907),
    DrmSecurityLevelEnforcementFailed(2908)
}

enum class OfflineWarningCode(override val value: Int) : WarningCode {
    General(3900)
}

/**
 * An error as emitted: player, source and offline errors carry their own code type.
 */
interface ErrorEvent {
    val code: ErrorCode
    val message: String
    val data: Any?
}
