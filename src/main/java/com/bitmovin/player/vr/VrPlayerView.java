/*
 * A layout that holds at most one video output at a time. It uses a plain SurfaceView for non-VR
 * content and a VrGlSurfaceView for VR content, based on the player's current source VR config or
 * on setVrRendering. The active child reports its Surface through notifySurfaceChanged to the
 * BitmovinSurfaceListener. Switching outputs removes every child view and drops the previous one,
 * pausing the GL view first. Callers forward resume and pause to the GL view and call release when
 * they remove the layout.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.BitmovinSurfaceListener;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;

public class VrPlayerView extends RelativeLayout {
    private VrGlSurfaceView glView;
    private SurfaceView surfaceView;
    private Player player;
    private Context context;
    private BitmovinSurfaceListener surfaceListener;

    public VrPlayerView(Context context, Player player) {
        super(context);

        initialize(context, player);
    }

    private void initialize(Context context, Player player) {
        // The context is stored before setPlayer, because refreshRenderer builds the child views
        // from this.context.
        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);

        setPlayer(player);
    }

    /**
     * Uses SurfaceView as its output to the player.
     */
    private void useSurfaceView() {
        removeAllViews();

        if (glView != null) {
            // Pausing stops the GL rendering thread before the view is dropped.
            glView.onPause();
            glView = null;
        }

        surfaceView = new SurfaceView(this.context);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                notifySurfaceChanged(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Passing null tells the listener that the previous surface can no longer be used.
                notifySurfaceChanged(null);
            }
        });
        addView(surfaceView);
    }

    /**
     * Uses GLSurfaceView as its output to the player.
     */
    private void useGlView() {
        removeAllViews();
        if (surfaceView != null) {
            surfaceView = null;
        }

        // The GL view reports its Surface only after its renderer has a texture, not when it is
        // added.
        glView = new VrGlSurfaceView(this.context, this.player);
        glView.setBackgroundColor(Color.TRANSPARENT);
        glView.setSurfaceListener(new VrGlSurfaceView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                notifySurfaceChanged(surface);
            }
        });

        addView(glView);
    }

    /**
     * Call this when removing the view to release its child views and listener.
     */
    public void release() {
        // The listener is cleared before the children are removed, so a surface destroyed during
        // removal is not reported to it.
        setBitmovinSurfaceListener(null);

        removeAllViews();

        if (glView != null) {
            glView.onPause();
            glView = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    /**
     * Resumes the GL view's rendering, if the GL view is in use.
     */
    public void resume() {
        if (glView != null) {
            glView.onResume();
        }
    }

    /**
     * Pauses the GL view's rendering, if the GL view is in use.
     */
    public void pause() {
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * No-op lifecycle hook.
     */
    public void onCreate() {

    }

    /**
     * No-op lifecycle hook.
     */
    public void onDestroy() {

    }

    public VrRenderer getVrController() {
        // Returns null while the plain SurfaceView is the output.
        if (isGlViewActive())
            return glView.getVrController();
        else
            return null;
    }

    public void refreshRenderer() {
        // check if we need vr player, or should we use simple source window
        if (this.player == null ||
            this.player.getSource() == null ||
            this.player.getSource().getConfig().getVrConfig().getVrContentType() == null ||
            this.player.getSource().getConfig().getVrConfig().getVrContentType() == VrContentType.None) {
            useSurfaceView();
        } else {
            useGlView();
        }
    }

    public void setBitmovinSurfaceListener(BitmovinSurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public void setPlayer(Player player) {
        this.player = player;
        refreshRenderer();
    }

    public void setVrRendering(boolean useVrRendering) {
        // Does nothing when the requested mode is already active, so the current surface is kept.
        // For example, a true argument while the GL view is active returns here.
        if (isGlViewActive() == useVrRendering) {
            return;
        }

        if (useVrRendering) {
            useGlView();
        } else {
            useSurfaceView();
        }
    }

    public boolean isGlViewActive() {
        // GL mode is defined by glView being non-null. useSurfaceView and release set it back to
        // null.
        return this.glView != null;
    }

    /**
     * Forwards a created or destroyed output surface to the registered listener.
     */
    private void notifySurfaceChanged(Surface surface) {
        // Surfaces reported while no listener is set are dropped and are not replayed later.
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceChanged(surface);
        }
    }
}
