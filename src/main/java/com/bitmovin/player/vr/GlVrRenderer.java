/*
 * Renders 360-degree video from an external OES video texture by drawing one full-screen quad per
 * eye. onSurfaceCreated must run first: it compiles the shaders, looks up uniforms and the vertex
 * attribute, uploads the quad to GL buffers, creates the video texture and passes its
 * SurfaceTexture to the listener. onSurfaceChanged stores the view size that onDrawFrame and
 * drawEye read. Each onDrawFrame reports elapsed seconds to update callbacks and builds a matrix
 * from the inverse projection and the player's yaw, pitch and roll. It then latches the newest
 * video frame and draws the left eye, plus the right eye in stereo mode. The vertex shader turns
 * each quad corner into a view direction, and the fragment shader maps that direction to
 * longitude/latitude texture coordinates.
 */
package com.bitmovin.player.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.opengl.ExternalTexture;
import com.bitmovin.player.opengl.Shader;
import com.bitmovin.player.opengl.ShaderProgram;
import com.bitmovin.player.opengl.Uniform;
import com.bitmovin.player.opengl.Uniform.UniformType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlVrRenderer implements GLSurfaceView.Renderer, VrRenderer {
  private Player player;
  private SourceConfig sourceConfig;

  // Distortion parameters
  private float[] distortionCoefficients = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
      0f};
  /**
   * Caps the squared radius before the distortion polynomial is evaluated. While every coefficient
   * is zero, DistortionFactor returns 1 and Distort leaves vertices where they are.
   */
  private float maxFovSquared = 1f;
  /**
   * drawEye selects one offset pair per eye with fovOffsets[eye], so the outer index is 0 or 1;
   * fovScale is shared by both eyes.
   */
  private float[][] fovOffsets = new float[][]{{1f, 1f}, {1f, 1f}};
  private float[] fovScale = new float[]{1f, 1f};

  /**
   * A lastFrameTimeMillis of 0 marks "no frame drawn yet", so the first frame reports a delta of
   * 0.
   */
  private long frameTimeMillis;
  private long lastFrameTimeMillis;
  private long deltaMillis;

  /**
   * Stay 0 until onSurfaceChanged runs, and are then used for the per-eye viewport and the aspect
   * ratio.
   */
  private int viewWidth;
  private int viewHeight;

  /**
   * Returned by getViewingDirection when there is no player or the player reports no direction.
   */
  private static final ViewingDirection DEFAULT_DIRECTION = new ViewingDirection(0.0, 0.0, 0.0);

  /**
   * A HashSet, so adding the same callback twice registers it once, and callbacks are invoked in
   * no fixed order.
   */
  private Set<UpdateCallback> updateCallbacks;

  // A full screen quad in device coordinates.
  private static float[] QUAD_VERTICES = new float[]{
      -1f, -1f,
      1f, -1f,
      1f, 1f,
      -1f, 1f,
  };
  /**
   * Two triangles, (0,1,2) and (0,2,3), cover the quad; drawEye draws exactly these 6 indices.
   */
  private static short QUAD_INDICES[] = new short[]{0, 1, 2, 0, 2, 3};

  /**
   * Created in onSurfaceCreated, so these are null until the GL surface exists.
   */
  private ExternalTexture videoTexture;
  private ShaderProgram shaderProgram;
  private int positionAttributeLocation;
  private int vertexBufferId;
  private int indexBufferId;
  private SurfaceTextureListener surfaceTextureListener;

  private FloatBuffer vertexBuffer;
  private ShortBuffer indexBuffer;

  // Uniforms

  private Uniform eyeUniform;
  private Uniform samplerUniform;
  private Uniform projInverseUniform;
  private Uniform contentTypeUniform;
  private Uniform distortionCoefficientsUniform;
  private Uniform maxFovSquaredUniform;
  private Uniform fovOffsetUniform;
  private Uniform fovScaleUniform;

  /**
   * Direct buffers in native byte order let GL read the quad data; resetting the position to 0
   * makes glBufferData read from the first element.
   */
  public GlVrRenderer(Player player) {
    this.player = player;
    this.updateCallbacks = new HashSet<>();

    // 4 bytes per float: 8 floats give a 32-byte buffer.
    this.vertexBuffer =
        ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    ((Buffer) this.vertexBuffer.put(QUAD_VERTICES)).position(0);
    this.indexBuffer =
        ByteBuffer.allocateDirect(QUAD_INDICES.length * 4).order(ByteOrder.nativeOrder())
            .asShortBuffer();
    ((Buffer) this.indexBuffer.put(QUAD_INDICES)).position(0);
  }

  /**
   * eye is 0 (left) or 1 (right). It picks the fovOffsets entry and the horizontal viewport slot,
   * and the shader uses it to choose half of stereo frames.
   */
  private void drawEye(int eye, float[] projectionMatrix) {
    GLES20.glUseProgram(shaderProgram.getProgramId());

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture.getTextureId());

    ((Buffer) vertexBuffer).position(0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
    // Offset 0 refers to the VBO bound just above, so vertices are read from GL memory and not
    // from vertexBuffer.
    GLES20.glVertexAttribPointer(positionAttributeLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
    GLES20.glEnableVertexAttribArray(positionAttributeLocation);


    eyeUniform.setFloat(eye);
    samplerUniform.setFloat(0);

    // A missing source config or a missing content type falls back to mono (Single) rendering.
    VrContentType contentType = sourceConfig != null ? sourceConfig.getVrConfig().getVrContentType() : null;
    if (contentType == null) {
      contentType = VrContentType.Single;
    }
    // The values must match the fragment shader branches: 1 is side-by-side, 2 is top-and-bottom,
    // and anything else samples the whole frame.
    switch (contentType) {
      case Single:
        contentTypeUniform.setFloat(0);
        break;
      case Sbs:
        contentTypeUniform.setFloat(1);
        break;
      case Tab:
        contentTypeUniform.setFloat(2);
        break;
    }

    // The matrix passed here is orientation times inverse projection (built in onDrawFrame), not a
    // bare inverse projection.
    projInverseUniform.setFloatArray(projectionMatrix);
    distortionCoefficientsUniform.setFloatArray(distortionCoefficients);
    maxFovSquaredUniform.setFloat(maxFovSquared);
    fovOffsetUniform.setFloatArray(fovOffsets[eye]);
    fovScaleUniform.setFloatArray(fovScale);

    // Stereo splits the width: a 1920x1080 view gives each eye 960 pixels, and eye 1 starts at x =
    // 960.
    int effectiveWidth = viewWidth / (player.getVr().isStereo() ? 2 : 1);
    GLES20.glViewport(effectiveWidth * eye, 0, effectiveWidth, viewHeight);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
    // 6 unsigned-short indices read from offset 0 of the bound index buffer.
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
  }

  @Override
  public void addUpdateCallback(VrRenderer.UpdateCallback callback) {
    updateCallbacks.add(callback);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    float[] projViewMatrix = new float[16];

    frameTimeMillis = System.currentTimeMillis();
    // On the first frame the last time is seeded with now, so deltaMillis is 0 and not the full
    // epoch time.
    if (lastFrameTimeMillis == 0) {
      lastFrameTimeMillis = frameTimeMillis;
    }
    deltaMillis = frameTimeMillis - lastFrameTimeMillis;
    lastFrameTimeMillis = frameTimeMillis;

    for (VrRenderer.UpdateCallback callback : updateCallbacks) {
      // Converted to seconds as a double, for example 16 ms becomes 0.016.
      callback.update((double) deltaMillis / 1000);
    }

    // Projection matrix
    float[] projMatrix = new float[16];
    Matrix.setIdentityM(projMatrix, 0);
    // 90-degree vertical field of view with a per-eye aspect ratio; 1f forces float division, so a
    // 1920x1080 stereo view gives 960/1080, about 0.889.
    Matrix.perspectiveM(projMatrix, 0, 90f,
        1f * viewWidth / (player.getVr().isStereo() ? 2 : 1) / viewHeight, 0.1f, 10);

    // Rotation matrices from the current viewing direction
    float[] pitch = new float[16];
    Matrix.setIdentityM(pitch, 0);

    float[] yaw = new float[16];
    Matrix.setIdentityM(yaw, 0);

    float[] roll = new float[16];
    Matrix.setIdentityM(roll, 0);

    ViewingDirection viewingDirection = getViewingDirection();
    Matrix.rotateM(yaw, 0, (float) viewingDirection.getYaw(), 0, 1, 0);
    Matrix.rotateM(pitch, 0, (float) viewingDirection.getPitch(), 1, 0, 0);
    Matrix.rotateM(roll, 0, (float) viewingDirection.getRoll(), 0, 0, 1);

    // Set the camera position (View matrix)
    float[] orientation = new float[16];
    Matrix.setIdentityM(orientation, 0);

    float[] pitchAndYaw = new float[16];
    Matrix.setIdentityM(pitchAndYaw, 0);
    // orientation = yaw * pitch * roll, so a direction vector is rolled first, then pitched, then
    // yawed.
    Matrix.multiplyMM(pitchAndYaw, 0, yaw, 0, pitch, 0);
    Matrix.multiplyMM(orientation, 0, pitchAndYaw, 0, roll, 0);

    float[] invProj = new float[16];
    // Inverting the projection lets the vertex shader turn clip-space quad corners back into
    // view-space directions, which are then rotated by orientation.
    Matrix.invertM(invProj, 0, projMatrix, 0);
    // Set modelView = modelView * invTransform
    Matrix.multiplyMM(projViewMatrix, 0, orientation, 0, invProj, 0);

    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    // The texture is updated only when a new video frame has arrived; otherwise the previous frame
    // is drawn again.
    if (videoTexture.isFrameAvailable()) {
      videoTexture.updateTexture();
    }

    drawEye(0, projViewMatrix);
    // In stereo mode the right eye is drawn into the second half of the viewport with the same
    // matrix.
    if (player.getVr().isStereo()) {
      drawEye(1, projViewMatrix);
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.viewWidth = width;
    this.viewHeight = height;
    // Covers the full view; drawEye then narrows the viewport per eye.
    GLES20.glViewport(0, 0, width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    GLES20.glClearColor(0, 1, 0, 1f);
    GLES20.glClearDepthf(1);
    // Depth testing is off because only a single quad is drawn per eye.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    // Places each quad corner at z = 1 in NDC, passes it through Distort, then multiplies it by
    // uProjInverse to get the interpolated view direction. DistortionFactor uses Horner's method
    // and equals 1 + c0*r^2 + c1*r^4 + ... + c11*r^24, with r^2 clamped to
    // uDistortionMaxFovSquared.
    Shader vertexShader = new Shader(GLES20.GL_VERTEX_SHADER,
        "precision mediump float;\n\n"
            + "attribute vec2 aVertexPosition;\n"
            + "uniform mat4 uProjInverse;\n"
            + "varying vec3 vDirection;\n\n"
            + "uniform float uDistortionCoefficients[12];\n"
            + "uniform float uDistortionMaxFovSquared;\n"
            + "uniform vec2 uDistortionFovOffset;\n"
            + "uniform vec2 uDistortionFovScale;\n\n"
            + "float DistortionFactor(float rSquared) {\n"
            + "    float ret = 0.0;\n"
            + "    rSquared = min(uDistortionMaxFovSquared, rSquared);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[11]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[10]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[9]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[8]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[7]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[6]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[5]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[4]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[3]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[2]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[1]);\n"
            + "    ret = rSquared * (ret + uDistortionCoefficients[0]);\n"
            + "    return ret + 1.0;\n"
            + "}\n\n"
            + "vec4 Distort(vec4 point) {\n"
            + "    vec3 pointNdc = point.xyz / point.w;\n"
            + "    vec2 pointUnitSquare = (pointNdc.xy + vec2(1.0)) / 2.0;\n"
            + "    vec2 pointTanAngle = pointUnitSquare * uDistortionFovScale"
            + " - uDistortionFovOffset;\n"
            + "    float radiusSquared = dot(pointTanAngle, pointTanAngle);\n"
            + "    float distortionFactor = DistortionFactor(radiusSquared);\n"
            + "    vec2 distortedPointTanAngle = pointTanAngle * distortionFactor;\n"
            + "    vec2 distortedPointUnitSquare = (distortedPointTanAngle"
            + " + uDistortionFovOffset)\n"
            + "        / uDistortionFovScale;\n"
            + "    vec3 distortedPointNdc = vec3(distortedPointUnitSquare * 2.0 - vec2(1.0),"
            + " pointNdc.z);\n"
            + "    return vec4(distortedPointNdc, 1.0) * point.w;\n"
            + "}\n\n"
            + "void main(void) {\n"
            + "  gl_Position = Distort(vec4(aVertexPosition, 1.0, 1.0));\n"
            + "  vec4 projective_direction = uProjInverse * gl_Position;\n"
            + "  vDirection = projective_direction.xyz / projective_direction.w;\n"
            + " }");
    // theta = atan(x, -z) is longitude and phi is latitude; v = phi/PI + 0.5 maps [-PI/2, PI/2] to
    // [0, 1]. When x is tiny relative to z, theta snaps to 0 looking down -z or PI looking down
    // +z. For top-and-bottom, eye 0 samples v in [0.5, 1] and eye 1 samples [0, 0.5]; for
    // side-by-side, eye/2 is added to u.
    Shader fragmentShader = new Shader(GLES20.GL_FRAGMENT_SHADER,
        "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n\n"
            + "#define PI 3.1415926535897932384626433832795\n"
            + "#define TwoPI 6.283185307179586476925286766559\n"
            + "#define FourPI 12.566370614359172953850573533118\n\n"
            + "varying vec3 vDirection;\n"
            + "uniform float uEye;\n"
            + "uniform float uContentType;\n"
            + "uniform samplerExternalOES uSampler;\n\n"
            + "vec4 directionToColor(vec3 direction, float uEye, float uContentType) {\n"
            + "  float theta = atan(direction.x, direction.z * -1.0);\n"
            + "  float phi = atan(direction.y * -1.0, length(direction.xz));\n"
            + "  if (abs(direction.x) < 1e-4 * abs(direction.z)) {\n"
            + "    theta = 0.5*PI * (1.0 - sign(direction.z * -1.0));\n"
            + "  }\n"
            + "  if (abs(direction.y) < 1e-4 * length(direction.xz)) {\n"
            + "    phi = 0.0;\n"
            + "  }\n"
            + "  if (uContentType == 1.) {\n"
            + "    return texture2D(uSampler, vec2((mod((theta / FourPI) + TwoPI, 1.0) - 0.0333333333333)"
            + " + (uEye / 2.), phi / PI + 0.5));\n"
            + "  } else if (uContentType == 2.) {\n"
            + "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0),"
            + " ((phi / PI + 0.5) + (1. - uEye))/ 2.));\n"
            + "  } else {\n"
            + "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), phi / PI + 0.5));\n"
            + "  }\n"
            + "}\n"
            + "void main(void) {\n"
            + "  gl_FragColor = directionToColor(vDirection, uEye, uContentType);\n"
            + "}");
    this.shaderProgram = new ShaderProgram(vertexShader, fragmentShader);

    // Init Uniforms
    int programHandle = shaderProgram.getProgramId();

    // Attribute and uniform locations depend on the linked program, so they are looked up right
    // after it is built.
    positionAttributeLocation = GLES20.glGetAttribLocation(programHandle, "aVertexPosition");

    eyeUniform = new Uniform("uEye", UniformType.U1f, programHandle);
    samplerUniform = new Uniform("uSampler", UniformType.U1i, programHandle);
    projInverseUniform = new Uniform("uProjInverse", UniformType.UMatrix4fv, programHandle);
    contentTypeUniform = new Uniform("uContentType", UniformType.U1f, programHandle);
    distortionCoefficientsUniform =
        new Uniform("uDistortionCoefficients", UniformType.U1fv, programHandle);
    maxFovSquaredUniform = new Uniform("uDistortionMaxFovSquared", UniformType.U1f, programHandle);
    fovOffsetUniform = new Uniform("uDistortionFovOffset", UniformType.U2fv, programHandle);
    fovScaleUniform = new Uniform("uDistortionFovScale", UniformType.U2fv, programHandle);

    // One buffer name is generated for the quad vertices and one for the indices.
    int[] buffers = new int[2];
    GLES20.glGenBuffers(2, buffers, 0);
    vertexBufferId = buffers[0];
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
    // 2 floats x 4 bytes x 4 vertices = 32 bytes, the whole quad.
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 2 * 4 * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);

    indexBufferId = buffers[1];
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, indexBufferId);
    // 6 indices x 2 bytes = 12 bytes.
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 6 * 2, indexBuffer, GLES20.GL_STATIC_DRAW);

    // A new texture is created each time the surface is created, so earlier SurfaceTexture
    // references no longer receive drawing.
    this.videoTexture = new ExternalTexture();

    // Only a listener set before onSurfaceCreated is notified; setting one later does not replay
    // the callback.
    if (surfaceTextureListener != null) {
      surfaceTextureListener.onSurfaceTextureReady(videoTexture.getSurfaceTexture());
    }
  }

  @Override
  public void removeUpdateCallback(VrRenderer.UpdateCallback callback) {
    updateCallbacks.remove(callback);
  }

  @Override
  public void setSourceConfig(SourceConfig config) {
    this.sourceConfig = config;
  }

  /**
   * Must be called before the GL surface is created for the listener to receive the
   * SurfaceTexture.
   */
  public void setSurfaceTextureListener(SurfaceTextureListener listener) {
    surfaceTextureListener = listener;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  /**
   * Handles a null player or a null direction by returning the zero yaw/pitch/roll direction.
   */
  private ViewingDirection getViewingDirection() {
    if (player == null || player.getVr().getViewingDirection() == null) {
      return DEFAULT_DIRECTION;
    }
    return player.getVr().getViewingDirection();
  }
}
