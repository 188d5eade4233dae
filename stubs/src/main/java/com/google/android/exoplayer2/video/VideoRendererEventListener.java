// Stand-in for ExoPlayer's VideoRendererEventListener (a media engine, not served here): video renderer events.
package com.google.android.exoplayer2.video;

/**
 * Declares none of ExoPlayer's event methods.
 */
public interface VideoRendererEventListener {}
