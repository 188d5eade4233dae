/*
 * Callback taking the IMA AdsManagerLoadedEvent through onAdsManagerLoaded.
 */
package com.velmenix.android.imasdk;

import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

public interface IMAAdsLoadedListener {
  void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
}
