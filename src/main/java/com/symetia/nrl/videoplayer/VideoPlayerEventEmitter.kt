/*
 * Delivers VideoPlayerEvent names to the React Native view with id viewId through the
 * RCTEventEmitter module, which is looked up once at construction; the one-argument sendEvent
 * passes a null payload.
 */
package com.symetia.nrl.videoplayer

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

class VideoPlayerEventEmitter(
    reactContext: ReactContext,
    private val viewId: Int
) {

    private val eventEmitter = reactContext.getJSModule(RCTEventEmitter::class.java)

    fun sendEvent(event: VideoPlayerEvent) {
        eventEmitter.receiveEvent(viewId, event.jsName, null)
    }

    fun sendEvent(event: VideoPlayerEvent, params: WritableMap) {
        eventEmitter.receiveEvent(viewId, event.jsName, params)
    }

}
