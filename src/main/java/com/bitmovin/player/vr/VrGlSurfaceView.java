/*
 * A GLSurfaceView that draws through a GlVrRenderer built from the Player. It wraps the
 * SurfaceTexture the renderer reports in a new Surface and passes that Surface to the registered
 * SurfaceListener. A listener registered after the texture is ready is not told about it, so it
 * has to be set beforehand.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.VrRenderer;

public class VrGlSurfaceView extends GLSurfaceView implements SurfaceTextureListener {
    private SurfaceListener surfaceListener;
    private GlVrRenderer renderer;

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Notified when a new output surface becomes available.
     */
    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);
    }

    public VrGlSurfaceView(Context context, Player player) {
        super(context);
        configure(player);
    }

    /**
     * Base configurations
     */
    private void configure(Player player) {
        // OpenGL ES 2 must be selected before setRenderer is called, because GLSurfaceView rejects
        // this setting once a renderer is set.
        setEGLContextClientVersion(2);
        // Keeping the EGL context while paused lets the renderer's GL objects survive onPause and
        // onResume.
        setPreserveEGLContextOnPause(true);

        renderer = new GlVrRenderer(player);
        renderer.setSurfaceTextureListener(this);
        setRenderer(renderer);
    }

    public VrRenderer getVrController() {
        return this.renderer;
    }

    public void setPlayer(Player player) {
        this.renderer.setPlayer(player);
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture texture) {
        this.surfaceTexture = texture;
        // A new Surface is built each time the renderer reports a texture, and the listener
        // receives that new object.
        this.surface = new Surface(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(this.surface);
        }
    }
}
