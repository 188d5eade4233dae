// Stand-in for the IMA SDK's VideoAdPlayer (an ad service, not served here): the app's ad player that the SDK drives.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
  void addCallback(VideoAdPlayerCallback callback);

  VideoProgressUpdate getAdProgress();

  int getVolume();

  void loadAd(AdMediaInfo mediaInfo, AdPodInfo podInfo);

  void pauseAd(AdMediaInfo mediaInfo);

  void playAd(AdMediaInfo mediaInfo);

  void release();

  void removeCallback(VideoAdPlayerCallback callback);

  void stopAd(AdMediaInfo mediaInfo);

  interface VideoAdPlayerCallback {
    void onAdProgress(AdMediaInfo mediaInfo, VideoProgressUpdate update);

    void onContentComplete();

    void onEnded(AdMediaInfo mediaInfo);

    void onError(AdMediaInfo mediaInfo);

    void onLoaded(AdMediaInfo mediaInfo);

    void onPause(AdMediaInfo mediaInfo);

    void onPlay(AdMediaInfo mediaInfo);

    void onResume(AdMediaInfo mediaInfo);
  }
}
