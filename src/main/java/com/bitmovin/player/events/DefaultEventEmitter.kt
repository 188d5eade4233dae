/*
 * Injectable player event emitter that inherits all behaviour from MainThreadEventEmitter.
 */
package com.bitmovin.player.events

import android.os.Handler
import javax.inject.Inject

class DefaultEventEmitter @Inject constructor(mainHandler: Handler) :
    MainThreadEventEmitter(mainHandler)
