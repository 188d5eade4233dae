/*
 * Opens the cast dialog that fits the current route. It shows the controller dialog while a
 * matching route other than the default is selected, and the chooser dialog otherwise. Both are
 * hosted by the FragmentActivity found by unwrapping the stored context. setRouteSelector sets the
 * selector used for that decision and registers one router callback with the router while the
 * selector is non-empty.
 */
package com.bitmovin.player.cast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

internal class CastDialogLauncher(context: Context) {

    private val context: Context = context
    private val router: MediaRouterWrapper = createMediaRouterWrapper(context)
    /**
     * Starts empty, so no router callback is registered until a non-empty selector is set.
     */
    private var routeSelector: MediaRouteSelector = MediaRouteSelector.EMPTY
    private var dialogFactory: MediaRouteDialogFactory = MediaRouteDialogFactory.getDefault()
    private val routerCallback: HandlerRouterCallback = HandlerRouterCallback(this)

    /**
     * Follows baseContext through nested ContextWrappers until it reaches an Activity, and returns
     * null once the chain reaches a context that is not a wrapper.
     */
    private fun findActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun findFragmentManager(): FragmentManager? {
        val activity = findActivity()
        return if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else {
            null
        }
    }

    /**
     * Returns false without showing anything when a dialog with the same tag is already attached,
     * so repeated calls do not stack dialogs. Throws IllegalStateException when no
     * FragmentActivity can be found.
     */
    fun showCastDialog(): Boolean {
        // isFinishing is checked only when the stored context is itself an Activity; an Activity
        // reached through a wrapper is not checked here.
        check(context !is Activity || !(context as Activity).isFinishing()) {
            "Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(\u2026) before"
        }
        val fragmentManager = findFragmentManager()
            ?: throw IllegalStateException("The activity must be a subclass of FragmentActivity")
        val selectedRoute = router.getSelectedRoute()
        // With a non-default cast route selected that matches the selector, the controller dialog
        // is shown; with the default or a Bluetooth route selected, the chooser is shown instead.
        if (!selectedRoute.isDefaultOrBluetooth() &&
            selectedRoute.matchesSelector(routeSelector)
        ) {
            if (fragmentManager.findFragmentByTag(CONTROLLER_DIALOG_FRAGMENT_TAG) != null) {
                return false
            }
            val fragment: MediaRouteControllerDialogFragment = dialogFactory.onCreateControllerDialogFragment()
            fragment.show(fragmentManager, CONTROLLER_DIALOG_FRAGMENT_TAG)
        } else {
            if (fragmentManager.findFragmentByTag(CHOOSER_DIALOG_FRAGMENT_TAG) != null) {
                return false
            }
            val fragment: MediaRouteChooserDialogFragment = dialogFactory.onCreateChooserDialogFragment()
            fragment.setRouteSelector(routeSelector)
            fragment.show(fragmentManager, CHOOSER_DIALOG_FRAGMENT_TAG)
        }
        return true
    }

    /**
     * Equal selectors are ignored. Otherwise the callback is removed for a non-empty old selector
     * and added for a non-empty new one, and the field is updated last so the removal check still
     * sees the old selector.
     */
    fun setRouteSelector(selector: MediaRouteSelector) {
        if (routeSelector != selector) {
            if (!routeSelector.isEmpty()) {
                router.removeCallback(routerCallback)
            }
            if (!selector.isEmpty()) {
                router.addCallback(selector, routerCallback)
            }
            routeSelector = selector
        }
    }

    /**
     * Holds the launcher only weakly, so registration with the router does not keep it alive; once
     * the launcher is collected, the next provider or route event unregisters this callback.
     */
    private class HandlerRouterCallback(handler: CastDialogLauncher) : MediaRouter.Callback() {
        private val handlerRef: WeakReference<CastDialogLauncher> = WeakReference<CastDialogLauncher>(handler)
        private fun removeCallbackIfHandlerGone(router: MediaRouter) {
            if (handlerRef.get() == null) {
                router.removeCallback(this)
            }
        }

        override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
            removeCallbackIfHandlerGone(router)
        }

        override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
            removeCallbackIfHandlerGone(router)
        }

        override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
            removeCallbackIfHandlerGone(router)
        }

        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            removeCallbackIfHandlerGone(router)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            removeCallbackIfHandlerGone(router)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            removeCallbackIfHandlerGone(router)
        }
    }

    companion object {
        private const val CHOOSER_DIALOG_FRAGMENT_TAG = "MediaRouteChooserDialogFragment"
        private const val CONTROLLER_DIALOG_FRAGMENT_TAG = "MediaRouteControllerDialogFragment"
    }
}
