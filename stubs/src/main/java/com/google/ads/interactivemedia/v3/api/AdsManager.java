// Stand-in for the IMA SDK's AdsManager (an ad service, not served here): one linear ad, whose media is "ad.mp4"
// next to the ad tag. start() has the app's ad player load and play it (after CONTENT_PAUSE_REQUESTED): without preloading, which
// AdsRenderingSettings here does not offer, the SDK hands an ad's media to the shared ad player only when that ad is to play, so a
// manager that is loaded or dropped meanwhile leaves the playing ad alone. STARTED and the quartiles follow the progress that player
// reports, and its end or failure ends the ad. Events go out on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {
  private static final AdEventType[] QUARTILES =
      {AdEventType.FIRST_QUARTILE, AdEventType.MIDPOINT, AdEventType.THIRD_QUARTILE};
  private static int adCount;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
  private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
  private final VideoAdPlayer player;
  private final AdMediaInfo mediaInfo;
  private final Object userRequestContext;
  private final Ad ad = new Ad(String.valueOf(++adCount));
  private boolean loaded;
  private boolean started;
  private boolean running;
  private boolean paused;
  private boolean done;
  private int quartiles;

  private final Runnable poll = new Runnable() {
    @Override
    public void run() {
      progress(player.getAdProgress());
      if (!done && !paused) handler.postDelayed(this, 250);
    }
  };

  private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
    @Override
    public void onAdProgress(AdMediaInfo info, VideoProgressUpdate update) {
      if (info == mediaInfo) progress(update);
    }

    @Override
    public void onContentComplete() {
    }

    @Override
    public void onEnded(AdMediaInfo info) {
      if (info == mediaInfo) end(AdEventType.COMPLETED, null);
    }

    @Override
    public void onError(AdMediaInfo info) {
      if (info == mediaInfo) end(null, new AdError(400, "The ad's media could not be played."));
    }

    @Override
    public void onLoaded(AdMediaInfo info) {
    }

    @Override
    public void onPause(AdMediaInfo info) {
    }

    @Override
    public void onPlay(AdMediaInfo info) {
    }

    @Override
    public void onResume(AdMediaInfo info) {
    }
  };

  AdsManager(VideoAdPlayer player, String adTagUrl, Object userRequestContext) {
    this.player = player;
    this.userRequestContext = userRequestContext;
    String url;
    try {
      url = URI.create(adTagUrl.split("[?#]", 2)[0]).resolve("ad.mp4").toString();
    } catch (IllegalArgumentException e) {
      url = "ad.mp4";
    }
    mediaInfo = new AdMediaInfo(url);
  }

  public void addAdEventListener(AdEvent.AdEventListener listener) {
    eventListeners.add(listener);
  }

  public void removeAdEventListener(AdEvent.AdEventListener listener) {
    eventListeners.remove(listener);
  }

  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.add(listener);
  }

  public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.remove(listener);
  }

  public List<Float> getAdCuePoints() {
    return Collections.emptyList();
  }

  /**
   * The settings argument is ignored here; the SDK applies it.
   */
  public void init(AdsRenderingSettings settings) {
    if (loaded || done) return;
    loaded = true;
    player.addCallback(callback);
    raise(AdEventType.LOADED);
  }

  public void start() {
    if (!loaded || started || done) return;
    started = true;
    raise(AdEventType.CONTENT_PAUSE_REQUESTED);
    // As the SDK does, the ad is played only once the content pause request has gone out.
    handler.post(() -> {
      if (done) return;
      player.loadAd(mediaInfo, new AdPodInfo());
      player.playAd(mediaInfo);
      handler.post(poll);
    });
  }

  public void pause() {
    if (!started || paused || done) return;
    paused = true;
    handler.removeCallbacks(poll);
    player.pauseAd(mediaInfo);
    raise(AdEventType.PAUSED);
  }

  public void resume() {
    if (!paused || done) return;
    paused = false;
    player.playAd(mediaInfo);
    raise(AdEventType.RESUMED);
    handler.post(poll);
  }

  public void skip() {
    if (started) end(AdEventType.SKIPPED, null);
  }

  public void discardAdBreak() {
    if (!started) stop();
  }

  public void destroy() {
    stop();
    eventListeners.clear();
    errorListeners.clear();
  }

  private void progress(VideoProgressUpdate update) {
    long durationMs = update.getDurationMs();
    if (!started || done || durationMs <= 0) return;
    ad.setDuration(durationMs / 1000.0);
    if (!running) {
      running = true;
      raise(AdEventType.STARTED);
    }
    while (quartiles < QUARTILES.length && update.getCurrentTimeMs() * 4 >= durationMs * (quartiles + 1)) {
      raise(QUARTILES[quartiles++]);
    }
  }

  private boolean stop() {
    if (done) return false;
    done = true;
    handler.removeCallbacks(poll);
    player.removeCallback(callback);
    if (started) player.stopAd(mediaInfo);
    return true;
  }

  private void end(AdEventType type, AdError error) {
    if (!stop()) return;
    if (error == null) {
      raise(type);
    } else {
      AdErrorEvent event = new AdErrorEvent(error, userRequestContext);
      handler.post(() -> {
        for (AdErrorEvent.AdErrorListener listener : errorListeners) listener.onAdError(event);
      });
    }
    if (started) raise(AdEventType.CONTENT_RESUME_REQUESTED);
    raise(AdEventType.ALL_ADS_COMPLETED);
  }

  private void raise(AdEventType type) {
    AdEvent event = new AdEvent(type, ad);
    handler.post(() -> {
      for (AdEvent.AdEventListener listener : eventListeners) listener.onAdEvent(event);
    });
  }
}
