// Stand-in for ExoPlayer's SubtitleDecoder (a media engine, not served here): turns subtitle data into cues.
package com.google.android.exoplayer2.text;

/**
 * Only a name here; ExoPlayer's interface also queues buffers and takes setPositionUs.
 */
public interface SubtitleDecoder {
  String getName();
}
