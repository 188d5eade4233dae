/*
 * Looks up one uniform of a linked program once, then uploads values to it with the GLES20 call
 * chosen by its UniformType. setFloat takes a single value and setFloatArray takes an array.
 * Uploads go to the program currently selected with glUseProgram.
 */
package com.bitmovin.player.opengl;

import static android.opengl.GLES20.*;

public class Uniform {

    private int location;
    private UniformType type;

    public enum UniformType {
        U1i,
        U1f,
        U2fv,
        U1fv,
        UMatrix4fv
    }

    public Uniform(String name, UniformType type, int programId) {
        this.type = type;
        // Returns -1 if the name is not an active uniform, and GL silently ignores uploads to
        // location -1.
        this.location = glGetUniformLocation(programId, name);
    }

    public void setFloat(float v) {
        switch (type) {
            case U1i:
                // The cast truncates toward zero, so 2.9 sends 2.
                glUniform1i(location, (int) v);
                break;
            case U1f:
                glUniform1f(location, v);
                break;
            case U2fv:
                glUniform2fv(location, 1, new float[]{v}, 0);
                break;
            case UMatrix4fv:
                glUniformMatrix2fv(location, 1, false, new float[]{v}, 0);
                break;
        }
    }

    public void setFloatArray(float[] v) {
        switch (type) {
            case U2fv:
                glUniform2fv(location, 1, v, 0);
                break;
            case UMatrix4fv:
                // Expects 16 floats in column-major order, since transpose is false.
                glUniformMatrix4fv(location, 1, false, v, 0);
                break;
            case U1fv:
                glUniform1fv(location, 1, v, 0);
        }
    }
}
