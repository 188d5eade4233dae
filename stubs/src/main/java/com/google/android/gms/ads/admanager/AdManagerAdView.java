// Stand-in for Google Mobile Ads' AdManagerAdView (an ad service, not served here): it keeps the request it gets
// and, as no ad server is reached, answers every load with no fill on the main thread.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import javax.annotation.Nullable;

public class AdManagerAdView extends ViewGroup {
  private @Nullable AdListener mAdListener;
  private @Nullable String mAdUnitId;
  private @Nullable AdSize[] mAdSizes;
  private @Nullable AdManagerAdRequest mLastAdRequest;

  public AdManagerAdView(Context context) {
    super(context);
  }

  public void setAdListener(AdListener adListener) {
    mAdListener = adListener;
  }

  public @Nullable AdListener getAdListener() {
    return mAdListener;
  }

  public @Nullable String getAdUnitId() {
    return mAdUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    mAdUnitId = adUnitId;
  }

  public void setAdSizes(AdSize... adSizes) {
    mAdSizes = adSizes;
  }

  public @Nullable AdSize getAdSize() {
    return mAdSizes == null || mAdSizes.length == 0 ? null : mAdSizes[0];
  }

  public void loadAd(AdManagerAdRequest adRequest) {
    mLastAdRequest = adRequest;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (mAdListener != null) {
        mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
      }
    });
  }

  /** Ends the view: a load still running reports to no listener. */
  public void destroy() {
    mAdListener = null;
  }

  /** The last request this view was asked to load. */
  public @Nullable AdManagerAdRequest getLastAdRequest() {
    return mLastAdRequest;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  }
}
