// Stand-in for the IMA SDK's CompanionAdSlot (an ad service, not served here): a view and its size.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class CompanionAdSlot {
  private ViewGroup container;
  private int width;
  private int height;

  CompanionAdSlot() {
  }

  public ViewGroup getContainer() {
    return container;
  }

  public void setContainer(ViewGroup container) {
    this.container = container;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
