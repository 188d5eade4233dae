/*
 * Ties a source config to the storage location of its downloaded files. writeToParcel and CREATOR
 * turn an instance into a Parcel and back, and the two must agree on the order of the fields.
 */
package com.bitmovin.player.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig

/**
 * One source kept for offline use: its [sourceConfig] and the folder [rootFolder]/[contentID] that
 * holds its files (see download/OfflineContentFiles.kt). Two contents are the same when they use the
 * same folder. It is parcelled into download requests so the download service can rebuild it; the
 * [resourceIdentifierCallback] is not parcelled.
 */
class OfflineContent @JvmOverloads constructor(
    val sourceConfig: SourceConfig,
    val rootFolder: String,
    val contentID: String,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null,
) : Parcelable {

    /**
     * Writes rootFolder, then contentID, then the source config. createFromParcel reads in exactly
     * this order, so a change to one needs the same change in the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rootFolder)
        dest.writeString(contentID)
        sourceConfig.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The source config is left out, so two contents in the same folder are equal whatever their
     * configs.
     */
    override fun equals(other: Any?): Boolean =
        other is OfflineContent && rootFolder == other.rootFolder && contentID == other.contentID

    /**
     * Combines the same two fields that equals compares, which keeps hash-based sets and maps
     * consistent with equality.
     */
    override fun hashCode(): Int = 31 * rootFolder.hashCode() + contentID.hashCode()

    companion object {
        /**
         * The content [contentID] stored under [rootFolder].
         */
        @JvmStatic
        fun create(contentID: String, rootFolder: String, sourceConfig: SourceConfig) =
            OfflineContent(sourceConfig, rootFolder, contentID)

        @JvmField
        val CREATOR: Parcelable.Creator<OfflineContent> = object : Parcelable.Creator<OfflineContent> {
            override fun createFromParcel(parcel: Parcel): OfflineContent {
                // writeToParcel always writes both strings. A parcel that holds null here makes
                // the !! throw a NullPointerException.
                val rootFolder = parcel.readString()!!
                val contentID = parcel.readString()!!
                // The source config is read after the two strings, matching the order they were
                // written in.
                return OfflineContent(SourceConfig.CREATOR.createFromParcel(parcel), rootFolder, contentID)
            }

            override fun newArray(size: Int): Array<OfflineContent?> = arrayOfNulls(size)
        }
    }
}
