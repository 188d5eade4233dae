/*
 * Reads device and OS facts from Build, builds a user-agent string from the app-name resource, and
 * checks whether React Native classes can be loaded.
 */
package com.bitmovin.player.di.singletons

import android.content.Context
import android.os.Build
import com.bitmovin.player.R
import com.google.android.exoplayer2.util.Util

object AndroidVersion {
val sdkVersion: Int
    get() = Build.VERSION.SDK_INT

fun getUserAgent(context: Context): String {
    return Util.getUserAgent(context, context.getString(R.string.app_name))
}

val device: String?
    get() = Build.DEVICE

val model: String?
    get() = Build.MODEL

val osVersion: String
    get() = Build.VERSION.RELEASE

/**
 * Class.forName throws ClassNotFoundException when the class is absent, which becomes false. The
 * lookup repeats on every read because this is a getter, not a stored value.
 */
val isReactPresent: Boolean
    get() = try {
        Class.forName("com.facebook.react.ReactRootView")
        true
    } catch (_: ClassNotFoundException) {
        false
    }

val isReactNativePlayerPresent: Boolean
    get() = try {
        Class.forName("com.bitmovin.player.reactnative.RNPlayerView")
        true
    } catch (_: ClassNotFoundException) {
        false
    }
}
