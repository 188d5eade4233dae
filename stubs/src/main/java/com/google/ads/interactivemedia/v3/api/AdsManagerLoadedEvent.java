// Stand-in for the IMA SDK's AdsManagerLoadedEvent (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
  private final AdsManager adsManager;
  private final Object userRequestContext;

  AdsManagerLoadedEvent(AdsManager adsManager, Object userRequestContext) {
    this.adsManager = adsManager;
    this.userRequestContext = userRequestContext;
  }

  public AdsManager getAdsManager() {
    return adsManager;
  }

  public Object getUserRequestContext() {
    return userRequestContext;
  }
}
