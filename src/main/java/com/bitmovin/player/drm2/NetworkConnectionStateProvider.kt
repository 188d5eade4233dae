/*
 * Asks the system connectivity service for its manager once, at construction, and checks the
 * active network again on every call.
 */
package com.bitmovin.player.drm2

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection now; downloads and licence requests need one.
 */
internal class NetworkConnectionStateProvider(context: Context) {
    /**
     * Null when the service is unavailable, and then isConnected always answers false.
     */
    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}
