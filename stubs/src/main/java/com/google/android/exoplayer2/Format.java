// Stand-in for ExoPlayer's Format (a media engine, not served here): a track's format, as given.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;
import java.util.Objects;

public final class Format {
  public static final int NO_VALUE = -1;

  public final String id;
  public final String label;
  public final String language;
  public final int selectionFlags;
  public final int roleFlags;
  public final int bitrate;
  public final String codecs;
  public final String containerMimeType;
  public final String sampleMimeType;
  public final DrmInitData drmInitData;
  public final int width;
  public final int height;
  public final float frameRate;
  public final int channelCount;
  public final int sampleRate;

  private Format(Builder b) {
    id = b.id;
    label = b.label;
    // The language is stored as given; ExoPlayer's Format normalizes the language code.
    language = b.language;
    selectionFlags = b.selectionFlags;
    roleFlags = b.roleFlags;
    bitrate = b.bitrate;
    codecs = b.codecs;
    containerMimeType = b.containerMimeType;
    sampleMimeType = b.sampleMimeType;
    drmInitData = b.drmInitData;
    width = b.width;
    height = b.height;
    frameRate = b.frameRate;
    channelCount = b.channelCount;
    sampleRate = b.sampleRate;
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  /** Fills what this (media) format lacks from the manifest's format of the same track. */
  public Format withManifestFormatInfo(Format manifestFormat) {
    if (this == manifestFormat) {
      return this;
    }
    Builder b = buildUpon().setId(manifestFormat.id);
    // The format's own label wins here unless it is null; ExoPlayer prefers the manifest's label
    // when present.
    if (label == null) b.setLabel(manifestFormat.label);
    // ExoPlayer also takes the manifest's language for audio and text tracks even when this one is
    // set.
    if (language == null) b.setLanguage(manifestFormat.language);
    if (bitrate == NO_VALUE) b.setAverageBitrate(manifestFormat.bitrate);
    // Codecs are copied whole; ExoPlayer copies only the manifest codecs matching this track's
    // type.
    if (codecs == null) b.setCodecs(manifestFormat.codecs);
    // ExoPlayer fills frame rate only for video tracks; here any track gets it.
    if (frameRate == NO_VALUE) b.setFrameRate(manifestFormat.frameRate);
    // ExoPlayer merges both formats' DRM data; here the manifest's is used only when this one has
    // none.
    if (drmInitData == null) b.setDrmInitData(manifestFormat.drmInitData);
    return b.setSelectionFlags(selectionFlags | manifestFormat.selectionFlags)
        .setRoleFlags(roleFlags | manifestFormat.roleFlags).build();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Format)) return false;
    Format f = (Format) o;
    return selectionFlags == f.selectionFlags && roleFlags == f.roleFlags && bitrate == f.bitrate
        && width == f.width && height == f.height && frameRate == f.frameRate
        && channelCount == f.channelCount && sampleRate == f.sampleRate && Objects.equals(id, f.id)
        && Objects.equals(label, f.label) && Objects.equals(language, f.language)
        && Objects.equals(codecs, f.codecs) && Objects.equals(containerMimeType, f.containerMimeType)
        && Objects.equals(sampleMimeType, f.sampleMimeType) && Objects.equals(drmInitData, f.drmInitData);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, label, language, bitrate, codecs, sampleMimeType, width, height, sampleRate);
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs
        + ", " + bitrate + ", " + language + ", [" + width + ", " + height + ", " + frameRate + "], ["
        + channelCount + ", " + sampleRate + "])";
  }

  public static final class Builder {
    private String id;
    private String label;
    private String language;
    private int selectionFlags;
    private int roleFlags;
    private int bitrate = NO_VALUE;
    private String codecs;
    private String containerMimeType;
    private String sampleMimeType;
    private DrmInitData drmInitData;
    private int width = NO_VALUE;
    private int height = NO_VALUE;
    private float frameRate = NO_VALUE;
    private int channelCount = NO_VALUE;
    private int sampleRate = NO_VALUE;

    public Builder() {}

    private Builder(Format f) {
      id = f.id;
      label = f.label;
      language = f.language;
      selectionFlags = f.selectionFlags;
      roleFlags = f.roleFlags;
      bitrate = f.bitrate;
      codecs = f.codecs;
      containerMimeType = f.containerMimeType;
      sampleMimeType = f.sampleMimeType;
      drmInitData = f.drmInitData;
      width = f.width;
      height = f.height;
      frameRate = f.frameRate;
      channelCount = f.channelCount;
      sampleRate = f.sampleRate;
    }

    public Builder setId(String id) { this.id = id; return this; }
    public Builder setId(int id) { this.id = Integer.toString(id); return this; }
    public Builder setLabel(String label) { this.label = label; return this; }
    public Builder setLanguage(String language) { this.language = language; return this; }
    public Builder setSelectionFlags(int flags) { this.selectionFlags = flags; return this; }
    public Builder setRoleFlags(int flags) { this.roleFlags = flags; return this; }
    public Builder setAverageBitrate(int bitrate) { this.bitrate = bitrate; return this; }
    public Builder setCodecs(String codecs) { this.codecs = codecs; return this; }
    public Builder setContainerMimeType(String type) { this.containerMimeType = type; return this; }
    public Builder setSampleMimeType(String type) { this.sampleMimeType = type; return this; }
    public Builder setDrmInitData(DrmInitData data) { this.drmInitData = data; return this; }
    public Builder setWidth(int width) { this.width = width; return this; }
    public Builder setHeight(int height) { this.height = height; return this; }
    public Builder setFrameRate(float frameRate) { this.frameRate = frameRate; return this; }
    public Builder setChannelCount(int count) { this.channelCount = count; return this; }
    public Builder setSampleRate(int rate) { this.sampleRate = rate; return this; }

    public Format build() {
      return new Format(this);
    }
  }
}
