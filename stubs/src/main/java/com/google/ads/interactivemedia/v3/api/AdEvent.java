// Stand-in for the IMA SDK's AdEvent (an ad service, not served here): an event type, its ad and its data.
package com.google.ads.interactivemedia.v3.api;

import java.util.Collections;
import java.util.Map;

public class AdEvent {
  private final AdEventType type;
  private final Ad ad;

  AdEvent(AdEventType type, Ad ad) {
    this.type = type;
    this.ad = ad;
  }

  public AdEventType getType() {
    return type;
  }

  public Ad getAd() {
    return ad;
  }

  public Map<String, String> getAdData() {
    return Collections.emptyMap();
  }

  public interface AdEventListener {
    void onAdEvent(AdEvent event);
  }

  public enum AdEventType {
    AD_BREAK_FETCH_ERROR,
    AD_BREAK_READY,
    ALL_ADS_COMPLETED,
    CLICKED,
    COMPLETED,
    CONTENT_PAUSE_REQUESTED,
    CONTENT_RESUME_REQUESTED,
    FIRST_QUARTILE,
    LOADED,
    MIDPOINT,
    PAUSED,
    RESUMED,
    SKIPPED,
    STARTED,
    TAPPED,
    THIRD_QUARTILE
  }
}
