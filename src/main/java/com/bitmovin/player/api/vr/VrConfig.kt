/*
 * Holds the per-source 360° settings as mutable fields with defaults: no VR content, mono, yaw 0,
 * 0.25 s interval and 5 degree threshold, no window. Next to them are a parcelable viewing window
 * and a listener for surface changes.
 */
package com.bitmovin.player.api.vr

import android.os.Parcel
import android.os.Parcelable
import android.view.Surface

/**
 * How a source is shown as 360° content: its projection, stereo mode, start yaw (degrees), the
 * viewing-direction event interval (s) and threshold (degrees), and an optional limited window.
 */
class VrConfig {
    var vrContentType = VrContentType.None
    var isStereo = false
    var startPosition = 0.0
    var viewingDirectionChangeEventInterval = 0.25
    var viewingDirectionChangeThreshold = 5.0
    var viewingWindow: VrViewingWindowConfig? = null
}

enum class VrContentType { None, Single, Sbs, Tab }

/**
 * The yaw and pitch range (degrees) the viewer may look at.
 */
data class VrViewingWindowConfig(val minYaw: Double, val maxYaw: Double, val minPitch: Double, val maxPitch: Double) :
    Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All four bounds go into one double array in a fixed order, and createFromParcel reads
        // them back by index in that order; swapping two positions would silently exchange the
        // limits.
        dest.writeDoubleArray(doubleArrayOf(minYaw, maxYaw, minPitch, maxPitch))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VrViewingWindowConfig> {
            override fun createFromParcel(parcel: Parcel) =
                parcel.createDoubleArray()!!.let { VrViewingWindowConfig(it[0], it[1], it[2], it[3]) }

            override fun newArray(size: Int) = arrayOfNulls<VrViewingWindowConfig>(size)
        }
    }
}

fun interface BitmovinSurfaceListener {
    fun onSurfaceChanged(surface: Surface?)
}
