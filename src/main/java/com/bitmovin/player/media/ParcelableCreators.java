/*
 * Returns the static CREATOR fields of SourceConfig, VrViewingWindowConfig and AdItem through
 * plain static getters. Each creator rebuilds instances of its own type from a Parcel.
 */
package com.bitmovin.player.media;

import android.os.Parcelable;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrViewingWindowConfig;

/**
 * This class provides access to the creators of parcelable API objects.
 */
public class ParcelableCreators {
    public static Parcelable.Creator<SourceConfig> getSourceConfigCreator() {
        return SourceConfig.CREATOR;
    }

    public static Parcelable.Creator<VrViewingWindowConfig> getVrViewingWindowConfigCreator() {
        return VrViewingWindowConfig.CREATOR;
    }

    public static Parcelable.Creator<AdItem> getAdItemCreator() {
        return AdItem.CREATOR;
    }
}
