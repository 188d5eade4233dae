// Stand-in for ExoPlayer's MediaItem (a media engine, not served here): what to play, as given.
package com.google.android.exoplayer2;

import android.net.Uri;
import com.google.android.exoplayer2.offline.StreamKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class MediaItem {
  public final String mediaId;
  public final LocalConfiguration localConfiguration;
  public final LiveConfiguration liveConfiguration;

  private MediaItem(String mediaId, LocalConfiguration localConfiguration, LiveConfiguration liveConfiguration) {
    this.mediaId = mediaId;
    this.localConfiguration = localConfiguration;
    this.liveConfiguration = liveConfiguration;
  }

  public static MediaItem fromUri(Uri uri) {
    return new Builder().setUri(uri).build();
  }

  public Builder buildUpon() {
    Builder b = new Builder();
    b.mediaId = mediaId;
    b.liveConfiguration = liveConfiguration;
    if (localConfiguration != null) {
      b.uri = localConfiguration.uri;
      b.mimeType = localConfiguration.mimeType;
      b.streamKeys = localConfiguration.streamKeys;
      b.customCacheKey = localConfiguration.customCacheKey;
      b.subtitleConfigurations = localConfiguration.subtitleConfigurations;
      b.tag = localConfiguration.tag;
    }
    return b;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof MediaItem)) return false;
    MediaItem m = (MediaItem) o;
    return Objects.equals(mediaId, m.mediaId) && Objects.equals(localConfiguration, m.localConfiguration)
        && Objects.equals(liveConfiguration, m.liveConfiguration);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mediaId, localConfiguration, liveConfiguration);
  }

  public static final class Builder {
    private String mediaId;
    private Uri uri;
    private String mimeType;
    private List<StreamKey> streamKeys = Collections.emptyList();
    private String customCacheKey;
    private List<SubtitleConfiguration> subtitleConfigurations = Collections.emptyList();
    private Object tag;
    private LiveConfiguration liveConfiguration = LiveConfiguration.UNSET;

    public Builder() {}

    public Builder setMediaId(String mediaId) { this.mediaId = mediaId; return this; }
    public Builder setUri(String uri) { return setUri(uri == null ? null : Uri.parse(uri)); }
    public Builder setUri(Uri uri) { this.uri = uri; return this; }
    public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }
    public Builder setCustomCacheKey(String key) { this.customCacheKey = key; return this; }
    public Builder setTag(Object tag) { this.tag = tag; return this; }

    public Builder setStreamKeys(List<StreamKey> streamKeys) {
      this.streamKeys = streamKeys == null || streamKeys.isEmpty()
          ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(streamKeys));
      return this;
    }

    public Builder setSubtitleConfigurations(List<SubtitleConfiguration> configurations) {
      // A null list gives an empty one here; ExoPlayer copies it with ImmutableList.copyOf, which
      // throws on null.
      this.subtitleConfigurations = configurations == null
          ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(configurations));
      return this;
    }

    public Builder setLiveConfiguration(LiveConfiguration liveConfiguration) {
      this.liveConfiguration = liveConfiguration;
      return this;
    }

    public MediaItem build() {
      LocalConfiguration local = uri == null ? null
          : new LocalConfiguration(uri, mimeType, streamKeys, customCacheKey, subtitleConfigurations, tag);
      return new MediaItem(mediaId != null ? mediaId : "", local, liveConfiguration);
    }
  }

  public static final class LocalConfiguration {
    public final Uri uri;
    public final String mimeType;
    public final List<StreamKey> streamKeys;
    public final String customCacheKey;
    public final List<SubtitleConfiguration> subtitleConfigurations;
    public final Object tag;

    private LocalConfiguration(Uri uri, String mimeType, List<StreamKey> streamKeys, String customCacheKey,
        List<SubtitleConfiguration> subtitleConfigurations, Object tag) {
      this.uri = uri;
      this.mimeType = mimeType;
      this.streamKeys = streamKeys;
      this.customCacheKey = customCacheKey;
      this.subtitleConfigurations = subtitleConfigurations;
      this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof LocalConfiguration)) return false;
      LocalConfiguration l = (LocalConfiguration) o;
      return uri.equals(l.uri) && Objects.equals(mimeType, l.mimeType) && streamKeys.equals(l.streamKeys)
          && Objects.equals(customCacheKey, l.customCacheKey)
          && subtitleConfigurations.equals(l.subtitleConfigurations) && Objects.equals(tag, l.tag);
    }

    @Override
    public int hashCode() {
      // Subtitle configurations are left out of this hash, though ExoPlayer includes them; equal
      // objects still hash alike.
      return Objects.hash(uri, mimeType, streamKeys, customCacheKey, tag);
    }
  }

  public static final class LiveConfiguration {
    public static final LiveConfiguration UNSET = new Builder().build();
    public final long targetOffsetMs;

    private LiveConfiguration(long targetOffsetMs) {
      this.targetOffsetMs = targetOffsetMs;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LiveConfiguration && ((LiveConfiguration) o).targetOffsetMs == targetOffsetMs;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(targetOffsetMs);
    }

    public static final class Builder {
      private long targetOffsetMs = C.TIME_UNSET;

      public Builder setTargetOffsetMs(long targetOffsetMs) {
        this.targetOffsetMs = targetOffsetMs;
        return this;
      }

      public LiveConfiguration build() {
        return new LiveConfiguration(targetOffsetMs);
      }
    }
  }

  public static final class SubtitleConfiguration {
    public final Uri uri;
    public final String mimeType;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final String label;

    private SubtitleConfiguration(Builder b) {
      uri = b.uri;
      mimeType = b.mimeType;
      language = b.language;
      selectionFlags = b.selectionFlags;
      roleFlags = b.roleFlags;
      label = b.label;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof SubtitleConfiguration)) return false;
      SubtitleConfiguration s = (SubtitleConfiguration) o;
      return uri.equals(s.uri) && Objects.equals(mimeType, s.mimeType) && Objects.equals(language, s.language)
          && selectionFlags == s.selectionFlags && roleFlags == s.roleFlags && Objects.equals(label, s.label);
    }

    @Override
    public int hashCode() {
      // Selection and role flags are left out of this hash, though ExoPlayer includes them.
      return Objects.hash(uri, mimeType, language, label);
    }

    public static final class Builder {
      private final Uri uri;
      private String mimeType;
      private String language;
      private int selectionFlags;
      private int roleFlags;
      private String label;

      public Builder(Uri uri) { this.uri = uri; }
      public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }
      public Builder setLanguage(String language) { this.language = language; return this; }
      public Builder setSelectionFlags(int flags) { this.selectionFlags = flags; return this; }
      public Builder setRoleFlags(int flags) { this.roleFlags = flags; return this; }
      public Builder setLabel(String label) { this.label = label; return this; }
      public SubtitleConfiguration build() { return new SubtitleConfiguration(this); }
    }
  }
}
