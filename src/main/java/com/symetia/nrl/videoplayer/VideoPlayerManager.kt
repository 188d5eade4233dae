/*
 * Exposes a native video view to React Native, handing view creation and configuration to one
 * ViewPlayerViewManager built with the manager. On construction it starts a background lookup of
 * the advertising ID through Google Play services. Each config prop received later becomes a
 * VideoConfig stamped with whatever ID and limit-tracking flag are held at that moment. Every name
 * in VideoPlayerEvent.eventNames is registered as a direct event, so JS can subscribe to it under
 * the same name.
 */
package com.symetia.nrl.videoplayer

import android.os.AsyncTask
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.statusbar.StatusBarModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class VideoPlayerManager(reactContext: ReactApplicationContext) : SimpleViewManager<VideoPlayerView>() {
    private val viewPlayerViewManager: ViewPlayerViewManager
    private var adId: String? = null
    /**
     * Starts true, so any config built before the lookup succeeds, or after it fails, is marked as
     * limit-tracking.
     */
    private var isLimitAdTrackingEnabled = true
    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Maps each event name to a registrationName of the same string, e.g. an event E becomes E ->
     * {registrationName: E}. This is how events the view emits reach JS under that name.
     */
    public override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        val builder = MapBuilder.builder<String, Any>()
        for (eventName in VideoPlayerEvent.eventNames) {
            builder.put(eventName, MapBuilder.of("registrationName", eventName))
        }
        return builder.build()
    }

    override fun createViewInstance(reactContext: ThemedReactContext): VideoPlayerView {
        return viewPlayerViewManager.createVideoView(reactContext)
    }

    @ReactProp(name = PROP_CONFIG)
    fun setConfig(videoView: VideoPlayerView, config: ReadableMap?) {
        // A null prop leaves the view's current player and source untouched.
        if (config == null) {
            return
        }
        val videoConfig = VideoConfig(config)
        // These are read when the prop arrives, so until the background lookup finishes they are
        // still null and true.
        videoConfig.adId = adId
        videoConfig.isLimitTracking = isLimitAdTrackingEnabled
        viewPlayerViewManager.setConfig(videoView, videoConfig)
    }

    init {
        val statusBarModule = StatusBarModule(reactContext)
        viewPlayerViewManager = ViewPlayerViewManager(
                reactContext,
                statusBarModule
        )
        // The advertising-ID call is blocking, so it runs on the shared AsyncTask executor. Any of
        // the four caught failures keeps the defaults in place.
        AsyncTask.execute {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(reactContext)
                adId = adInfo.id
                isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val REACT_CLASS = "BitmovinPlayer"
        private const val PROP_CONFIG = "config"
    }
}
