/*
 * Receives the SurfaceTexture that GlVrRenderer creates in onSurfaceCreated.
 */
package com.bitmovin.player.vr;

import android.graphics.SurfaceTexture;

interface SurfaceTextureListener {
  void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
}
