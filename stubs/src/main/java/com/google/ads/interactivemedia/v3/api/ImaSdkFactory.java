// Stand-in for the IMA SDK's ImaSdkFactory (an ad service, not served here): creates the SDK's objects.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class ImaSdkFactory {
  private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

  private ImaSdkFactory() {
  }

  public static ImaSdkFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Context and settings are ignored here; the IMA SDK's factory uses them, with the container, to
   * build its loader.
   */
  public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
    return new AdDisplayContainer(container, player);
  }

  public static AdDisplayContainer createAudioAdDisplayContainer(Context context, VideoAdPlayer player) {
    return new AdDisplayContainer(null, player);
  }

  public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
    return new AdsLoader(container);
  }

  public AdsRenderingSettings createAdsRenderingSettings() {
    return new AdsRenderingSettings();
  }

  public AdsRequest createAdsRequest() {
    return new AdsRequest();
  }

  public CompanionAdSlot createCompanionAdSlot() {
    return new CompanionAdSlot();
  }

  public ImaSdkSettings createImaSdkSettings() {
    return new ImaSdkSettings();
  }
}
