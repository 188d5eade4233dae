/*
 * AdSpot pairing an integer ad position with an ad tag URL; getTime returns that position, and
 * toString renders both fields.
 */
package com.velmenix.android.imasdk;

import com.velmenix.android.item.AdSpot;

class IMAAdPlayMetadata extends AdSpot {

  private final int adPosition;

  private final String adTagUrl;

  public IMAAdPlayMetadata(int position, String uri) {
    adPosition = position;
    adTagUrl = uri;
  }

  public int getTime() {
    return adPosition;
  }

  public String getAdTagUrl() {
    return adTagUrl;
  }

  @Override
  public String toString() {
    return "Position: " + adPosition + "  Ad Tag URL: " + adTagUrl;
  }
}
