/*
 * Callback handed an AdErrorEvent from the Google IMA SDK.
 */
package com.velmenix.android.imasdk;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

public interface IMAAdErrorListener {
  void onAdError(AdErrorEvent adErrorEvent);
}
