/*
 * Extends StreamKey with a track type that is parcelled after the base fields but is ignored by
 * equality.
 */
package com.bitmovin.player.download

import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.offline.StreamKey

class TrackStreamKey(period: Int, groupIndex: Int, streamIndex: Int, val trackType: Int) : StreamKey(period, groupIndex, streamIndex) {
    /**
     * Assumes the base class writes its three indices first, in constructor order, followed by the
     * track type written in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Only the three indices are compared, so this key equals a plain StreamKey or another
     * TrackStreamKey with the same indices, whatever its track type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is StreamKey) {
            return false
        }

        return periodIndex == other.periodIndex &&
                groupIndex == other.groupIndex &&
                streamIndex == other.streamIndex
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(trackType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackStreamKey> = object : Parcelable.Creator<TrackStreamKey> {
            override fun createFromParcel(parcel: Parcel): TrackStreamKey {
                return TrackStreamKey(parcel)
            }

            override fun newArray(size: Int): Array<TrackStreamKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
