// Stand-in for Google Mobile Ads' AdSize (an ad service, not served here): banner sizes in dp; the smart banner
// takes the screen's width and a height that follows the screen's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
  public static final int FULL_WIDTH = -1;
  public static final int AUTO_HEIGHT = -2;
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
  public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

  private final int mWidth;
  private final int mHeight;

  public AdSize(int width, int height) {
    mWidth = width;
    mHeight = height;
  }

  public int getWidthInPixels(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return mWidth == FULL_WIDTH ? metrics.widthPixels : Math.round(mWidth * metrics.density);
  }

  public int getHeightInPixels(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    if (mHeight != AUTO_HEIGHT) return Math.round(mHeight * metrics.density);
    float screenHeightDp = metrics.heightPixels / metrics.density;
    int heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
    return Math.round(heightDp * metrics.density);
  }

  @Override
  public String toString() {
    return mWidth == FULL_WIDTH ? "smart_banner" : mWidth + "x" + mHeight;
  }
}
