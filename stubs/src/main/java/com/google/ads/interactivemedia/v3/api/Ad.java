// Stand-in for the IMA SDK's Ad (an ad service, not served here): one linear ad, not skippable, with no VAST
// metadata, whose duration is known once its player reports it.
package com.google.ads.interactivemedia.v3.api;

public class Ad {
  private final String adId;
  private double duration;

  /**
   * The ID is a per-process count set by AdsManager, not one read from VAST.
   */
  Ad(String adId) {
    this.adId = adId;
  }

  void setDuration(double duration) {
    this.duration = duration;
  }

  public String getAdId() {
    return adId;
  }

  public boolean isLinear() {
    return true;
  }

  public double getDuration() {
    return duration;
  }

  public double getSkipTimeOffset() {
    return -1;
  }

  public int getWidth() {
    return 0;
  }

  public int getHeight() {
    return 0;
  }

  public int getVastMediaWidth() {
    return 0;
  }

  public int getVastMediaHeight() {
    return 0;
  }

  public int getVastMediaBitrate() {
    return 0;
  }

  public String[] getAdWrapperIds() {
    return new String[0];
  }

  public String getTitle() {
    return null;
  }

  public String getAdSystem() {
    return null;
  }

  public String getDescription() {
    return null;
  }

  public String getAdvertiserName() {
    return null;
  }

  public String getCreativeId() {
    return null;
  }

  public String getCreativeAdId() {
    return null;
  }

  public String getUniversalAdIdRegistry() {
    return null;
  }

  public String getUniversalAdIdValue() {
    return null;
  }

  public String getSurveyUrl() {
    return null;
  }

  public String getContentType() {
    return null;
  }

  public String getDealId() {
    return null;
  }

  public String getTraffickingParameters() {
    return null;
  }
}
