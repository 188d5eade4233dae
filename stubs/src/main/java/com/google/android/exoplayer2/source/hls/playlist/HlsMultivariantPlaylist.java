// Stand-in for ExoPlayer's HlsMultivariantPlaylist (a media engine, not served here): the variants and renditions of an HLS stream, as given.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.MimeTypes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsMultivariantPlaylist extends HlsPlaylist {
  public static final int GROUP_INDEX_VARIANT = 0;
  public static final int GROUP_INDEX_AUDIO = 1;
  public static final int GROUP_INDEX_SUBTITLE = 2;

  public final List<Variant> variants;
  public final List<Rendition> audios;
  public final List<Rendition> subtitles;
  public final List<Rendition> closedCaptions;
  public final Format muxedAudioFormat;
  public final List<Format> muxedCaptionFormats;

  /**
   * Takes no video renditions, variable definitions or session DRM data, all of which ExoPlayer's
   * constructor also takes.
   */
  public HlsMultivariantPlaylist(String baseUri, List<String> tags, List<Variant> variants, List<Rendition> audios,
      List<Rendition> subtitles, List<Rendition> closedCaptions, Format muxedAudioFormat,
      List<Format> muxedCaptionFormats, boolean hasIndependentSegments) {
    super(baseUri, tags, hasIndependentSegments);
    this.variants = Collections.unmodifiableList(variants);
    this.audios = Collections.unmodifiableList(audios);
    this.subtitles = Collections.unmodifiableList(subtitles);
    this.closedCaptions = Collections.unmodifiableList(closedCaptions);
    this.muxedAudioFormat = muxedAudioFormat;
    // Kept as passed and not wrapped read-only, unlike ExoPlayer, which wraps a non-null list in
    // an unmodifiable one.
    this.muxedCaptionFormats = muxedCaptionFormats;
  }

  /** A multivariant playlist with the one media playlist given. */
  public static HlsMultivariantPlaylist createSingleVariantMultivariantPlaylist(String variantUrl) {
    List<Variant> variant = Collections.singletonList(new Variant(Uri.parse(variantUrl),
        new Format.Builder().setId("0").setContainerMimeType(MimeTypes.APPLICATION_M3U8).build(), null, null, null,
        null));
    return new HlsMultivariantPlaylist("", Collections.emptyList(), variant, Collections.emptyList(),
        Collections.emptyList(), Collections.emptyList(), null, null, false);
  }

  /** The URLs of every media playlist: variants first, then audio and subtitle renditions. */
  public List<Uri> getMediaPlaylistUrls() {
    // Recomputed on each call from variants, audio and subtitle renditions; ExoPlayer instead
    // builds a mediaPlaylistUrls field in the constructor that also takes video and closed-caption
    // renditions.
    List<Uri> urls = new ArrayList<>();
    for (Variant variant : variants) {
      if (!urls.contains(variant.url)) urls.add(variant.url);
    }
    for (List<Rendition> renditions : java.util.Arrays.asList(audios, subtitles)) {
      for (Rendition rendition : renditions) {
        if (rendition.url != null && !urls.contains(rendition.url)) urls.add(rendition.url);
      }
    }
    return urls;
  }

  @Override
  public HlsMultivariantPlaylist copy(List<StreamKey> streamKeys) {
    return new HlsMultivariantPlaylist(baseUri, tags, keep(variants, GROUP_INDEX_VARIANT, streamKeys),
        keep(audios, GROUP_INDEX_AUDIO, streamKeys), keep(subtitles, GROUP_INDEX_SUBTITLE, streamKeys),
        Collections.emptyList(), muxedAudioFormat, muxedCaptionFormats, hasIndependentSegments);
  }

  private static <T> List<T> keep(List<T> items, int groupIndex, List<StreamKey> streamKeys) {
    List<T> kept = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      for (StreamKey key : streamKeys) {
        if (key.groupIndex == groupIndex && key.streamIndex == i) {
          kept.add(items.get(i));
          break;
        }
      }
    }
    return kept;
  }

  public static final class Variant {
    public final Uri url;
    public final Format format;
    public final String videoGroupId;
    public final String audioGroupId;
    public final String subtitleGroupId;
    public final String captionGroupId;

    public Variant(Uri url, Format format, String videoGroupId, String audioGroupId, String subtitleGroupId,
        String captionGroupId) {
      this.url = url;
      this.format = format;
      this.videoGroupId = videoGroupId;
      this.audioGroupId = audioGroupId;
      this.subtitleGroupId = subtitleGroupId;
      this.captionGroupId = captionGroupId;
    }
  }

  public static final class Rendition {
    public final Uri url;
    public final Format format;
    public final String groupId;
    public final String name;

    public Rendition(Uri url, Format format, String groupId, String name) {
      this.url = url;
      this.format = format;
      this.groupId = groupId;
      this.name = name;
    }
  }
}
