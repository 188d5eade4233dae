/*
 * Serializes a Parcelable to bytes through an obtained Parcel. The Parcel is recycled in finally,
 * so it is returned even when writeToParcel throws.
 */
package com.bitmovin.player.di.singletons

import android.os.Parcel
import android.os.Parcelable

internal object ParcelUtil {
    /**
     * The bytes of what [parcelable] writes to a new parcel (flags 0); read them back with
     * Parcel.unmarshall, setDataPosition(0) and the class's CREATOR.
     */
    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcelable.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }
}
