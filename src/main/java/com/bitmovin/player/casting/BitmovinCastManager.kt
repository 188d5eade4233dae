/*
 * Holds one process-wide cast manager, created by the first initialize call and reached through
 * getInstance. It answers cast-state questions by fetching the CastContext for the current context
 * on every read. The context is the only state kept, so updateContext takes effect on the next
 * property read or dialog.
 */
package com.bitmovin.player.casting

import android.content.Context
import androidx.mediarouter.media.MediaRouteSelector
import com.bitmovin.player.cast.CastDialogLauncher
import com.bitmovin.player.di.singletons.dependencies
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState

/**
 * The app's entry to casting. Players created after [initialize] support casting; [updateContext]
 * hands over the current activity, which the cast dialogs are shown in.
 */
class BitmovinCastManager private constructor(private var context: Context) {
    private val castContext: CastContext
        get() = dependencies.getCastContext(context)

    val isCastAvailable: Boolean
        get() = castContext.castState != CastState.NO_DEVICES_AVAILABLE

    val isConnected: Boolean
        get() = castContext.sessionManager.currentCastSession?.isConnected == true

    val isConnecting: Boolean
        get() = castContext.sessionManager.currentCastSession?.isConnecting == true

    fun updateContext(context: Context) {
        this.context = context
    }

    /**
     * Shows the route chooser, or the controller of the connected route; false when a dialog
     * already shows.
     */
    fun showDialog(): Boolean {
        // A new launcher is built on each call with the current context; a null merged selector
        // falls back to the empty selector.
        val launcher = CastDialogLauncher(context)
        launcher.setRouteSelector(castContext.mergedSelector ?: MediaRouteSelector.EMPTY)
        return launcher.showCastDialog()
    }

    companion object {
        private var instance: BitmovinCastManager? = null

        @JvmStatic
        fun initialize(context: Context) {
            // Later calls are ignored, so a second initialize does not swap the context;
            // updateContext is the way to do that.
            if (instance == null) {
                instance = BitmovinCastManager(context)
            }
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        /**
         * Before initialize has run, this throws IllegalStateException with the message below.
         */
        @JvmStatic
        fun getInstance(): BitmovinCastManager =
            checkNotNull(instance) { "BitmovinCastManager.initialize(context) has not been called" }
    }
}
