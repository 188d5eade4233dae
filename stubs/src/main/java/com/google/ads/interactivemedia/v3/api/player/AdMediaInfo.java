// Stand-in for the IMA SDK's AdMediaInfo (an ad service, not served here): the media url of one ad.
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {
  private final String url;

  public AdMediaInfo(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
