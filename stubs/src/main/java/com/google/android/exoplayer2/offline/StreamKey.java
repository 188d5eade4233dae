// Stand-in for ExoPlayer's StreamKey (a media engine, not served here): a stream of a period, as given.
package com.google.android.exoplayer2.offline;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamKey implements Comparable<StreamKey>, Parcelable {
  public final int periodIndex;
  public final int groupIndex;
  public final int streamIndex;
  public final int trackIndex;

  public StreamKey(int groupIndex, int streamIndex) {
    this(0, groupIndex, streamIndex);
  }

  public StreamKey(int periodIndex, int groupIndex, int streamIndex) {
    this.periodIndex = periodIndex;
    this.groupIndex = groupIndex;
    this.streamIndex = streamIndex;
    this.trackIndex = streamIndex;
  }

  @Override
  public String toString() {
    return periodIndex + "." + groupIndex + "." + streamIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StreamKey)) return false;
    StreamKey k = (StreamKey) o;
    return periodIndex == k.periodIndex && groupIndex == k.groupIndex && streamIndex == k.streamIndex;
  }

  @Override
  public int hashCode() {
    return 31 * (31 * periodIndex + groupIndex) + streamIndex;
  }

  @Override
  public int compareTo(StreamKey o) {
    int result = periodIndex - o.periodIndex;
    if (result == 0) {
      result = groupIndex - o.groupIndex;
      if (result == 0) {
        result = streamIndex - o.streamIndex;
      }
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(periodIndex);
    dest.writeInt(groupIndex);
    dest.writeInt(streamIndex);
  }

  public static final Parcelable.Creator<StreamKey> CREATOR = new Parcelable.Creator<StreamKey>() {
    @Override
    public StreamKey createFromParcel(Parcel in) {
      return new StreamKey(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public StreamKey[] newArray(int size) {
      return new StreamKey[size];
    }
  };
}
