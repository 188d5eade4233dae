// Stand-in for ExoPlayer's KeysExpiredException (a media engine, not served here): expired DRM keys.
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {}
