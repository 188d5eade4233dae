// Stand-in for the IMA SDK's AdDisplayContainer (an ad service, not served here): the ad view (none for audio ads),
// the app's ad player and the companion slots.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.Collection;

public class AdDisplayContainer {
  private final ViewGroup adContainer;
  private final VideoAdPlayer player;
  private Collection<CompanionAdSlot> companionSlots = new ArrayList<>();

  AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
    this.adContainer = adContainer;
    this.player = player;
  }

  VideoAdPlayer getPlayer() {
    return player;
  }

  public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
    this.companionSlots = companionSlots;
  }
}
