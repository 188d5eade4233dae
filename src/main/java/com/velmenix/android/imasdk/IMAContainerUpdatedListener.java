/*
 * Callback that is handed an updated IMA AdDisplayContainer.
 */
package com.velmenix.android.imasdk;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;

public interface IMAContainerUpdatedListener {
  void onAdsContainerUpdated(AdDisplayContainer adsContainer);
}
