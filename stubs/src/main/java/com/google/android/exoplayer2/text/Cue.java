// Stand-in for ExoPlayer's Cue (a media engine, not served here): a subtitle cue and its layout, as given.
package com.google.android.exoplayer2.text;

import android.graphics.Bitmap;
import android.text.Layout;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Cue {
  public static final float DIMEN_UNSET = -Float.MAX_VALUE;
  public static final int TYPE_UNSET = Integer.MIN_VALUE;

  @Retention(RetentionPolicy.SOURCE)
  public @interface AnchorType {}
  public static final int ANCHOR_TYPE_START = 0;
  public static final int ANCHOR_TYPE_MIDDLE = 1;
  public static final int ANCHOR_TYPE_END = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface LineType {}
  public static final int LINE_TYPE_FRACTION = 0;
  public static final int LINE_TYPE_NUMBER = 1;

  /**
   * There are no VERTICAL_TYPE_RL or VERTICAL_TYPE_LR constants, and Builder has no
   * setVerticalType, so verticalType is always TYPE_UNSET; ExoPlayer offers both.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface VerticalType {}

  public final CharSequence text;
  public final Layout.Alignment textAlignment;
  public final Bitmap bitmap;
  public final float line;
  public final int lineType;
  public final int lineAnchor;
  public final float position;
  public final int positionAnchor;
  public final float size;
  public final float bitmapHeight;
  public final boolean windowColorSet;
  public final int windowColor;
  public final int verticalType;

  /**
   * There is no check that exactly one of text and bitmap is set, while ExoPlayer's Cue rejects a
   * cue with neither or with both.
   */
  private Cue(Builder b) {
    text = b.text;
    textAlignment = b.textAlignment;
    bitmap = b.bitmap;
    line = b.line;
    lineType = b.lineType;
    lineAnchor = b.lineAnchor;
    position = b.position;
    positionAnchor = b.positionAnchor;
    size = b.size;
    bitmapHeight = b.bitmapHeight;
    windowColorSet = b.windowColorSet;
    windowColor = b.windowColor;
    verticalType = b.verticalType;
  }

  public static final class Builder {
    private CharSequence text;
    private Layout.Alignment textAlignment;
    private Bitmap bitmap;
    private float line = DIMEN_UNSET;
    private int lineType = TYPE_UNSET;
    private int lineAnchor = TYPE_UNSET;
    private float position = DIMEN_UNSET;
    private int positionAnchor = TYPE_UNSET;
    private float size = DIMEN_UNSET;
    private float bitmapHeight = DIMEN_UNSET;
    private boolean windowColorSet;
    private int windowColor = 0xFF000000;
    private int verticalType = TYPE_UNSET;

    public Builder setText(CharSequence text) { this.text = text; return this; }
    public Builder setTextAlignment(Layout.Alignment alignment) { this.textAlignment = alignment; return this; }
    public Builder setBitmap(Bitmap bitmap) { this.bitmap = bitmap; return this; }
    public Builder setLine(float line, int lineType) { this.line = line; this.lineType = lineType; return this; }
    public Builder setLineAnchor(int lineAnchor) { this.lineAnchor = lineAnchor; return this; }
    public Builder setPosition(float position) { this.position = position; return this; }
    public Builder setPositionAnchor(int anchor) { this.positionAnchor = anchor; return this; }
    public Builder setSize(float size) { this.size = size; return this; }
    public Builder setBitmapHeight(float height) { this.bitmapHeight = height; return this; }
    public Builder setWindowColor(int color) { this.windowColor = color; this.windowColorSet = true; return this; }

    public Cue build() {
      return new Cue(this);
    }
  }
}
