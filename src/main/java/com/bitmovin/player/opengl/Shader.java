/*
 * Compiles one GLSL shader stage. The source is first switched to highp floats when the device
 * reports high-precision float support for that stage. A failed compile deletes the shader and
 * throws, so a constructed Shader holds a compiled id.
 */
package com.bitmovin.player.opengl;

import static android.opengl.GLES20.*;

public class Shader {

    private int shaderId;
    private int type;

    public Shader(int type, String shaderSource) {
        this.type = type;
        String shaderString = adjustPrecision(type, shaderSource);
        shaderId = glCreateShader(type);
        glShaderSource(shaderId, shaderString);
        glCompileShader(shaderId);
        int[] compileStatus = new int[1];
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            // the info log must be read before the shader is deleted
            String infoLog = glGetShaderInfoLog(shaderId);
            glDeleteShader(shaderId);
            throw new RuntimeException("Could not compile shader " + type + ": " + infoLog);
        }
    }

    public int getShaderId() {
        return shaderId;
    }


    // switches the shader to high precision floats when the device supports them
    public static String adjustPrecision(int shaderType, String shaderCode) {
        int[] range = new int[2];
        int[] precision = new int[1];
        glGetShaderPrecisionFormat(shaderType, GL_HIGH_FLOAT, range, 0, precision, 0);
        // A stage without highp support reports zero precision and range, so any zero leaves the
        // source unchanged.
        if (precision[0] != 0 && range[0] != 0 && range[1] != 0) {
            // This is a plain text replace: every occurrence of mediump, including inside comments
            // or longer identifiers, becomes highp.
            return shaderCode.replaceAll("mediump", "highp");
        }
        return shaderCode;
    }
}
