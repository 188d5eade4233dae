// Stand-in for ExoPlayer's ProgramInformation (a media engine, not served here): a DASH ProgramInformation.
package com.google.android.exoplayer2.source.dash.manifest;

public final class ProgramInformation {
  public final String title;
  public final String source;
  public final String copyright;
  public final String moreInformationURL;
  public final String lang;

  public ProgramInformation(String title, String source, String copyright, String moreInformationURL, String lang) {
    this.title = title;
    this.source = source;
    this.copyright = copyright;
    this.moreInformationURL = moreInformationURL;
    this.lang = lang;
  }
}
