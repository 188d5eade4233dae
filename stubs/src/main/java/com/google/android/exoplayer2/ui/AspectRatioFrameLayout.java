// Stand-in for ExoPlayer's AspectRatioFrameLayout (a media engine, not served here): a frame layout that keeps its content at an aspect ratio, shrinking the width or height to fit.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {
  private float videoAspectRatio;

  public AspectRatioFrameLayout(Context context) {
    this(context, null);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAspectRatio(float widthHeightRatio) {
    if (videoAspectRatio != widthHeightRatio) {
      videoAspectRatio = widthHeightRatio;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (videoAspectRatio <= 0) {
      return;
    }
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    if (width == 0 || height == 0) {
      return;
    }
    float viewAspectRatio = (float) width / height;
    // Any mismatch shrinks one side here, unlike ExoPlayer, which keeps the measured size when the
    // two ratios differ by no more than 1%.
    if (viewAspectRatio > videoAspectRatio) {
      width = (int) (height * videoAspectRatio);
    } else {
      height = (int) (width / videoAspectRatio);
    }
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
  }
}
