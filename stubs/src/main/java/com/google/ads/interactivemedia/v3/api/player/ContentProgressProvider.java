// Stand-in for the IMA SDK's ContentProgressProvider (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
  VideoProgressUpdate getContentProgress();
}
