/*
 * Declares the player's checked exception types as thin subclasses of Exception, some with a fixed
 * message.
 */
package com.bitmovin.player.api.deficiency.exception

class DrmLicenseKeyExpiredException @JvmOverloads constructor(message: String? = null) : Exception(message)

class DrmSessionException(cause: Throwable?) : Exception(cause)

class EmptyPlaylistException : Exception("The playlist contains no sources")

class IllegalOperationException(message: String?) : Exception(message)

class LicenseKeyMissingException : Exception("No player license key is configured")

class NoConnectionException(message: String?) : Exception(message)

/**
 * Which constructor runs depends on the argument's static type, so a bare null literal matches
 * both and needs a cast.
 */
class UnsupportedDrmException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
