/*
 * An immutable pair of ad type and tag that can be parcelled, as AdItem does when it writes its
 * sources.
 */
package com.bitmovin.player.api.advertising;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad tag and the kind of ad it loads.
 */
public class AdSource implements Parcelable {
    private final AdSourceType type;
    private final String tag;

    public AdSource(AdSourceType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public AdSourceType getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum travels by name: reordering AdSourceType keeps written parcels readable, but
        // renaming a constant makes valueOf throw on read.
        dest.writeString(type.name());
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdSource> CREATOR = new Creator<AdSource>() {
        @Override
        public AdSource createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the type string is read before the tag,
            // matching the write order.
            return new AdSource(AdSourceType.valueOf(in.readString()), in.readString());
        }

        @Override
        public AdSource[] newArray(int size) {
            return new AdSource[size];
        }
    };
}
