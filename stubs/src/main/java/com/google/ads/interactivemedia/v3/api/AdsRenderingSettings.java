// Stand-in for the IMA SDK's AdsRenderingSettings (an ad service, not served here).
package com.google.ads.interactivemedia.v3.api;

import java.util.List;
import java.util.Set;

public class AdsRenderingSettings {
  private List<String> mimeTypes;
  private Set<UiElement> uiElements;

  AdsRenderingSettings() {
  }

  public List<String> getMimeTypes() {
    return mimeTypes;
  }

  public void setMimeTypes(List<String> mimeTypes) {
    this.mimeTypes = mimeTypes;
  }

  public Set<UiElement> getUiElements() {
    return uiElements;
  }

  public void setUiElements(Set<UiElement> uiElements) {
    this.uiElements = uiElements;
  }
}
