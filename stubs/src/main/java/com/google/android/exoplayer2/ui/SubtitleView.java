// Stand-in for ExoPlayer's SubtitleView (a media engine, not served here): the view subtitles are drawn in; nothing is drawn here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SubtitleView extends FrameLayout {
  public SubtitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
