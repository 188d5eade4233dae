// Stand-in for the IMA SDK's UiElement (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api;

public enum UiElement {
  AD_ATTRIBUTION,
  COUNTDOWN
}
