// Stand-in for ExoPlayer's BaseUrlExclusionList (a media engine, not served here): base URLs excluded for a while after failures, and the choice among the rest (lowest priority value first).
package com.google.android.exoplayer2.source.dash;

import android.os.SystemClock;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BaseUrlExclusionList {
  private final Map<String, Long> excludedServiceLocations = new HashMap<>();

  public BaseUrlExclusionList() {}

  public void exclude(BaseUrl baseUrlToExclude, long exclusionDurationMs) {
    excludedServiceLocations.put(baseUrlToExclude.serviceLocation, SystemClock.elapsedRealtime() + exclusionDurationMs);
  }

  public BaseUrl selectBaseUrl(List<BaseUrl> baseUrls) {
    long nowMs = SystemClock.elapsedRealtime();
    excludedServiceLocations.values().removeIf(untilMs -> untilMs <= nowMs);
    BaseUrl selected = null;
    for (BaseUrl baseUrl : baseUrls) {
      // Ties on the lowest priority value go to the first URL in list order here, whereas
      // ExoPlayer picks among them at random, weighted by each URL's weight.
      if (!excludedServiceLocations.containsKey(baseUrl.serviceLocation)
          && (selected == null || baseUrl.priority < selected.priority)) {
        selected = baseUrl;
      }
    }
    return selected;
  }

  public void reset() {
    excludedServiceLocations.clear();
  }
}
