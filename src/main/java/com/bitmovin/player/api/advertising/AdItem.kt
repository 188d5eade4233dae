/*
 * Defines the ads an app schedules and how an AdItem survives being parcelled. AdvertisingConfig
 * collects AdItems for scheduling. Each AdItem holds its position and its AdSource tags, which
 * parcel themselves through AdSource.CREATOR.
 */
package com.bitmovin.player.api.advertising

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.advertising.ima.AdsManagerAvailableCallback
import com.bitmovin.player.api.advertising.ima.BeforeInitializationCallback
import com.bitmovin.player.api.advertising.ima.ImaUiElement

/**
 * An ad to play at [position] ("pre", "post", a time in seconds, a percentage or a time code). The
 * sources are tried in order until one loads. It is loaded [preloadOffset] seconds before its
 * position is reached.
 */
class AdItem(val position: String, vararg val sources: AdSource) : Parcelable {
    var replaceContentDuration: Double? = null
    var preloadOffset: Double = 0.0

    /**
     * createFromParcel reads back in this exact order: position, sources, replaceContentDuration,
     * preloadOffset. Changing only one side breaks unparcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(position)
        dest.writeTypedArray(sources, flags)
        // writeValue can carry null, which writeDouble cannot, so an unset replaceContentDuration
        // comes back as null.
        dest.writeValue(replaceContentDuration)
        dest.writeDouble(preloadOffset)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdItem> {
            override fun createFromParcel(parcel: Parcel) =
                AdItem(parcel.readString()!!, *parcel.createTypedArray(AdSource.CREATOR)!!).apply {
                    replaceContentDuration = parcel.readValue(null) as Double?
                    preloadOffset = parcel.readDouble()
                }

            override fun newArray(size: Int) = arrayOfNulls<AdItem>(size)
        }
    }
}

/**
 * The ads to schedule when a source loads, with where companion ads and which ad SDK UI elements
 * may show.
 */
class AdvertisingConfig(vararg schedule: AdItem) {
    /**
     * Copied to a list at construction; with no arguments the schedule is empty.
     */
    val schedule: List<AdItem> = schedule.toList()
    var companionAdContainers: List<CompanionAdContainer>? = null
    var imaUiElements: List<ImaUiElement>? = null
    var beforeInitialization: BeforeInitializationCallback? = null
    var adsManagerAvailableCallback: AdsManagerAvailableCallback? = null
}
