/*
 * Creates an OpenGL external (OES) texture, wraps it in a SurfaceTexture that a frame producer can
 * draw into, and tracks whether a new frame is waiting. The constructor needs a current GL context
 * on its thread. The SurfaceTexture callback only sets frameAvailable; the render thread polls
 * isFrameAvailable and calls updateTexture to latch the newest frame and refresh transformMatrix.
 */
package com.bitmovin.player.opengl;

import android.graphics.SurfaceTexture;

import java.nio.IntBuffer;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;
import static android.opengl.Matrix.setIdentityM;

public class ExternalTexture implements SurfaceTexture.OnFrameAvailableListener{
    private SurfaceTexture surfaceTexture;
    private int textureId;
    /**
     * Column-major 4x4 texture-coordinate transform; it stays identity until the first
     * updateTexture.
     */
    protected float[] transformMatrix = new float[16];
    private boolean frameAvailable;

    public ExternalTexture() {
        IntBuffer buffer = IntBuffer.allocate(1);
        glGenTextures(1, buffer);

        this.textureId = buffer.get(0);
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        setIdentityM(this.transformMatrix, 0);

        surfaceTexture = new SurfaceTexture(buffer.get(0));
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    public void updateTexture() {
        // The flag is cleared before latching, so a frame that arrives during updateTexImage sets
        // it again rather than being lost.
        frameAvailable = false;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }
}
