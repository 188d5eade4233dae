/*
 * Callback that receives an IMA SDK AdEvent through onAdEvent.
 */
package com.velmenix.android.imasdk;

import com.google.ads.interactivemedia.v3.api.AdEvent;

public interface IMAAdEventListener {
  void onAdEvent(AdEvent adEvent);
}
