// Stand-in for the IMA SDK's ImaSdkSettings (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
  /**
   * IMA's settings also cover language, redirect limits and more; this stub keeps only these four.
   */
  private String playerType;
  private String playerVersion;
  private boolean autoPlayAdBreaks = true;
  private boolean debugMode;

  ImaSdkSettings() {
  }

  public String getPlayerType() {
    return playerType;
  }

  public void setPlayerType(String playerType) {
    this.playerType = playerType;
  }

  public String getPlayerVersion() {
    return playerVersion;
  }

  public void setPlayerVersion(String playerVersion) {
    this.playerVersion = playerVersion;
  }

  public boolean isAutoPlayAdBreaks() {
    return autoPlayAdBreaks;
  }

  public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
    this.autoPlayAdBreaks = autoPlayAdBreaks;
  }

  public boolean getDebugMode() {
    return debugMode;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }
}
