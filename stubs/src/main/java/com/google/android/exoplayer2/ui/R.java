// Stand-in for the resource ids of ExoPlayer's UI library (a media engine, not served here). Its strings are not in this build, so the ids are 0, which the player reads as "no title".
package com.google.android.exoplayer2.ui;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int exo_download_downloading = 0;
    public static final int exo_download_removing = 0;
    public static final int exo_download_failed = 0;
    public static final int exo_download_completed = 0;
  }
}
