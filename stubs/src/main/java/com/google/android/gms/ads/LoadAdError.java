// Stand-in for Google Mobile Ads' LoadAdError (an ad service, not served here).
package com.google.android.gms.ads;

public class LoadAdError {
  private final int mCode;
  private final String mMessage;
  private final String mDomain;

  public LoadAdError(int code, String message, String domain) {
    mCode = code;
    mMessage = message;
    mDomain = domain;
  }

  public int getCode() {
    return mCode;
  }

  public String getMessage() {
    return mMessage;
  }

  public String getDomain() {
    return mDomain;
  }
}
