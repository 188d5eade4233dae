// Stand-in for ExoPlayer's TrackOutput (a media engine, not served here): receives a track's samples.
package com.google.android.exoplayer2.extractor;

public interface TrackOutput {}
