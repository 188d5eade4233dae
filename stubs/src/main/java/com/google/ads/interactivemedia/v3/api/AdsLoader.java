// Stand-in for the IMA SDK's AdsLoader (an ad service, not served here): it plays the ad server, fetches nothing
// and answers each request on the main thread with an ads manager for one linear ad, or with an error when the
// request has no ad tag.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
  private final AdDisplayContainer container;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
  private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

  AdsLoader(AdDisplayContainer container) {
    this.container = container;
  }

  public void addAdsLoadedListener(AdsLoadedListener listener) {
    loadedListeners.add(listener);
  }

  public void removeAdsLoadedListener(AdsLoadedListener listener) {
    loadedListeners.remove(listener);
  }

  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.add(listener);
  }

  public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.remove(listener);
  }

  public void requestAds(AdsRequest request) {
    handler.post(() -> {
      String tag = request.getAdTagUrl();
      Object context = request.getUserRequestContext();
      // Any other string loads here, even one that is not a URL.
      if (tag == null || tag.isEmpty()) {
        AdErrorEvent event = new AdErrorEvent(new AdError(1101, "The ad tag url is empty."), context);
        for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(event);
        return;
      }
      AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(container.getPlayer(), tag, context), context);
      for (AdsLoadedListener listener : loadedListeners) listener.onAdsManagerLoaded(event);
    });
  }

  public interface AdsLoadedListener {
    void onAdsManagerLoaded(AdsManagerLoadedEvent event);
  }
}
