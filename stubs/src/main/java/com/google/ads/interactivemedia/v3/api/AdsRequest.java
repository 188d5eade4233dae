// Stand-in for the IMA SDK's AdsRequest (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
  private String adTagUrl;
  private Object userRequestContext;
  private ContentProgressProvider contentProgressProvider;
  private float vastLoadTimeout;

  /**
   * IMA declares AdsRequest as an interface made by ImaSdkFactory.createAdsRequest; this stub is a
   * plain class.
   */
  AdsRequest() {
  }

  public String getAdTagUrl() {
    return adTagUrl;
  }

  public void setAdTagUrl(String adTagUrl) {
    this.adTagUrl = adTagUrl;
  }

  public Object getUserRequestContext() {
    return userRequestContext;
  }

  public void setUserRequestContext(Object userRequestContext) {
    this.userRequestContext = userRequestContext;
  }

  public ContentProgressProvider getContentProgressProvider() {
    return contentProgressProvider;
  }

  public void setContentProgressProvider(ContentProgressProvider contentProgressProvider) {
    this.contentProgressProvider = contentProgressProvider;
  }

  public float getVastLoadTimeout() {
    return vastLoadTimeout;
  }

  public void setVastLoadTimeout(float vastLoadTimeout) {
    this.vastLoadTimeout = vastLoadTimeout;
  }
}
