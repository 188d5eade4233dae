/*
 * Lets a parcelize property of type Any? be stored as a Parcelable, reading it back with this
 * class's class loader.
 */
package com.bitmovin.player.di.singletons

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler

object ParcelableAnyParceler : Parceler<Any?> {
    override fun create(parcel: Parcel): Any? =
        parcel.readParcelable(ParcelableAnyParceler::class.java.classLoader)

    override fun Any?.write(parcel: Parcel, flags: Int) {
        // Values that are not Parcelable are written as null.
        parcel.writeParcelable(this as? Parcelable, flags)
    }
}
