/*
 * Carries the offline settings of a source config between Android components as a Parcelable.
 * create copies them from an OfflineSourceConfig, and the CREATOR's ParcelCreator rebuilds them
 * from a parcel.
 */
package com.bitmovin.player.download

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.di.singletons.ParcelableAnyParceler
import java.io.File

class OfflineDownloadConfig(
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val restrictToOffline: Boolean,
    val resourceIdentifierCallback: ResourceIdentifierCallback?
) : Parcelable {

    /**
     * The write order must match createFromParcel exactly: DRM ID bytes, cache directory, track
     * state file, the offline flag as 1 or 0, and then the callback through ParcelableAnyParceler.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeByteArray(drmId)
        out.writeSerializable(cacheDirectory)
        out.writeSerializable(trackStateFile)
        out.writeInt(if (restrictToOffline) 1 else 0)
        with(ParcelableAnyParceler) { resourceIdentifierCallback.write(out, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun create(config: OfflineSourceConfig): OfflineDownloadConfig {
            return OfflineDownloadConfig(
                config.drmId,
                config.cacheDirectory,
                config.trackStateFile,
                config.isRestrictToOffline,
                config.resourceIdentifierCallback
            )
        }

        /**
         * Android looks up this static CREATOR field by name when unparcelling, and JvmField
         * exposes it that way.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineDownloadConfig> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OfflineDownloadConfig> {
        override fun createFromParcel(parcel: Parcel): OfflineDownloadConfig {
            // Reads the fields in the same order that writeToParcel writes them. A zero int maps
            // back to false and any other value to true.
            return OfflineDownloadConfig(
                parcel.createByteArray(),
                parcel.readSerializable() as File,
                parcel.readSerializable() as File?,
                parcel.readInt() != 0,
                ParcelableAnyParceler.create(parcel) as ResourceIdentifierCallback?
            )
        }

        override fun newArray(size: Int): Array<OfflineDownloadConfig?> {
            return arrayOfNulls(size)
        }
    }
}
