/*
 * Links compiled Shader objects into one GL program and exposes its id; any failure throws
 * RuntimeException, so a constructed ShaderProgram always holds a successfully linked program.
 */
package com.bitmovin.player.opengl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static android.opengl.GLES20.*;

public class ShaderProgram {

    private final static Logger logger = LoggerFactory.getLogger(ShaderProgram.class);
    private int programId;

    public ShaderProgram(Shader... shaders) {
        programId = glCreateProgram();
        // Zero means glCreateProgram failed.
        if (programId == 0) {
            throw new RuntimeException("failed creating program");
        }
        for (Shader shader: shaders) {
            glAttachShader(programId, shader.getShaderId());
        }

        glLinkProgram(programId);
        int[] linkStatus = new int[1];
        glGetProgramiv(programId, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GL_TRUE) {
            // The log is read before glDeleteProgram because it is gone once the program is
            // deleted; the attached shaders themselves are not deleted here.
            logger.error("Could not link program: " + glGetProgramInfoLog(programId));
            glDeleteProgram(programId);
            throw new RuntimeException("failed creating program");
        }
    }

    public int getProgramId() {
        return programId;
    }


}
