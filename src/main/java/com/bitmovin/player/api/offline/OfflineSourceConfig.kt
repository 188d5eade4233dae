/*
 * Extends SourceConfig with where the downloaded data and licence state live, and carries that
 * extension through a Parcel. Writing puts the base fields first and appends its own. Reading
 * rebuilds the base through SourceConfig's CREATOR, then reads the appended part and passes
 * everything to fromSourceConfig. fromSourceConfig is the one path that turns a base config plus
 * offline storage into an OfflineSourceConfig, copying the base's settings across.
 */
package com.bitmovin.player.api.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

/**
 * A source to play from downloaded data in [cacheDirectory]; [drmId] is the offline licence's key set
 * id, [trackStateFile] records the downloaded tracks, [isRestrictToOffline] keeps playback off the network.
 */
class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val isRestrictToOffline: Boolean,
    val resourceIdentifierCallback: ResourceIdentifierCallback?,
) : SourceConfig(url, type) {

    /**
     * The order on the wire is: base fields, licence bytes, cache directory, track state file,
     * offline flag; createFromParcel reads in exactly that order. The resourceIdentifierCallback
     * is not written, so it is null after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByteArray(drmId)
        dest.writeSerializable(cacheDirectory)
        dest.writeSerializable(trackStateFile)
        dest.writeInt(if (isRestrictToOffline) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OfflineSourceConfig> {
        override fun createFromParcel(parcel: Parcel): OfflineSourceConfig {
            val online = SourceConfig.CREATOR.createFromParcel(parcel)
            // The licence bytes are read into a local first. They come before the cache directory
            // in the parcel, but fromSourceConfig takes the directory first, so reading inline in
            // argument order would take the two in swapped order.
            val drmId = parcel.createByteArray()
            return fromSourceConfig(
                online,
                parcel.readSerializable() as File,
                drmId,
                parcel.readSerializable() as File?,
                parcel.readInt() != 0,
                null,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<OfflineSourceConfig>(size)

        /**
         * An offline copy of [sourceConfig] (all its settings) stored in [contentDataFile].
         */
        fun fromSourceConfig(
            sourceConfig: SourceConfig,
            contentDataFile: File,
            drmLicense: ByteArray?,
            drmStoreFile: File?,
            restrictToOfflineData: Boolean,
            resourceIdentifierCallback: ResourceIdentifierCallback?,
        ) = OfflineSourceConfig(
            sourceConfig.url,
            sourceConfig.type,
            drmLicense,
            contentDataFile,
            drmStoreFile,
            restrictToOfflineData,
            resourceIdentifierCallback,
        ).also {
            // These are plain reference assignments, so the copy shares the source's drmConfig,
            // vrConfig, labelingConfig, options and lists; changing a field inside one of those
            // objects shows in both configs.
            it.title = sourceConfig.title
            it.description = sourceConfig.description
            it.posterSource = sourceConfig.posterSource
            it.isPosterPersistent = sourceConfig.isPosterPersistent
            it.drmConfig = sourceConfig.drmConfig
            it.vrConfig = sourceConfig.vrConfig
            it.thumbnailTrack = sourceConfig.thumbnailTrack
            it.metadata = sourceConfig.metadata
            it.labelingConfig = sourceConfig.labelingConfig
            it.subtitleTracks = sourceConfig.subtitleTracks
            it.audioCodecPriority = sourceConfig.audioCodecPriority
            it.videoCodecPriority = sourceConfig.videoCodecPriority
            it.options = sourceConfig.options
        }
    }
}
