/*
 * A mutable record of one HTTP request: type, label and start time are fixed at construction,
 * while URL, status code, end time, byte count and success flag are filled in as the request runs.
 * Duration is end time minus start time, so before setEndTime is called it equals minus
 * startTimeMs.
 */
package com.bitmovin.player.allocation;

import com.bitmovin.player.api.network.HttpRequestType;

public class HttpRequestStats {
  private String url;
  private HttpRequestType type;
  private String label;
  private long startTimeMs;
  private long endTimeMs;
  private int statusCode;
  private long bytesTransferred;
  private boolean enabled;
  public HttpRequestStats(HttpRequestType type, String label, long startTimeMs) {
    this.type = type;
    this.label = label;
    this.startTimeMs = startTimeMs;
    // A record starts out marked successful; setSuccess(false) clears the flag.
    this.enabled = true;
  }
  public void setResolvedUri(String url) {
    this.url = url;
  }
  public void setResponseCode(int statusCode) {
    this.statusCode = statusCode;
  }
  public String getUrl() {
    return url;
  }
  public int getStatusCode() {
    return statusCode;
  }
  public HttpRequestType getType() {
    return type;
  }
  public String getLabel() {
    return label;
  }
  public boolean isEnabled() {
    return enabled;
  }
  public void setEndTime(long endTimeMs) {
    this.endTimeMs = endTimeMs;
  }
  public long getDurationMs() {
    return endTimeMs - startTimeMs;
  }
  public long getBytesTransferred() {
    return bytesTransferred;
  }
  public void addBytesRead(int data) {
    // Adds to the running total; for example, reads of 4096 and then 1024 bytes give 5120.
    this.bytesTransferred += data;
  }
  public void setSuccess(boolean enabled) {
    this.enabled = enabled;
  }
}
