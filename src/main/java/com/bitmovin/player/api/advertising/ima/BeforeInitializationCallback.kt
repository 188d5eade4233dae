/*
 * A fun interface, so Kotlin callers can pass a lambda that edits the given ImaSdkSettings.
 */
package com.bitmovin.player.api.advertising.ima

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings

/**
 * Lets the app adjust the IMA SDK settings before the player applies its own and the SDK is
 * initialised.
 */
fun interface BeforeInitializationCallback {
    fun beforeInitialization(settings: ImaSdkSettings)
}
