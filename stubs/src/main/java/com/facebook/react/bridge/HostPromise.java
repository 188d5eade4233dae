// Part of the React Native host stand-in: the promise the host hands a native method; it keeps how the method
// settled it, where JS would have received it.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class HostPromise implements Promise {
  private boolean mSettled;
  private @Nullable Object mValue;
  private @Nullable String mRejectCode;
  private @Nullable String mRejectMessage;
  private @Nullable Throwable mRejectError;

  @Override
  public synchronized void resolve(@Nullable Object value) {
    settle();
    mValue = value;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public synchronized void reject(String code, String message, @Nullable Throwable throwable) {
    settle();
    mRejectCode = code;
    mRejectMessage = message;
    mRejectError = throwable;
  }

  @Override
  public void reject(Throwable throwable) {
    reject("EUNSPECIFIED", throwable.getMessage(), throwable);
  }

  private void settle() {
    // A second settle throws here; React Native's PromiseImpl ignores any call after the first.
    if (mSettled) throw new IllegalStateException("A promise settles once");
    mSettled = true;
  }

  public synchronized boolean isSettled() {
    return mSettled;
  }

  public synchronized boolean isRejected() {
    return mSettled && mRejectCode != null;
  }

  public synchronized @Nullable Object getValue() {
    return mValue;
  }

  public synchronized @Nullable String getRejectCode() {
    return mRejectCode;
  }

  public synchronized @Nullable String getRejectMessage() {
    return mRejectMessage;
  }

  public synchronized @Nullable Throwable getRejectError() {
    return mRejectError;
  }
}
