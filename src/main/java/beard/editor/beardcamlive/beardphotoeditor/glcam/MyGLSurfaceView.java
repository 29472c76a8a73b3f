/*
 * Draws the latest frame in RGBbuffer on a GLES 2.0 surface, and only when something calls
 * requestRender. onSurfaceCreated builds the shader program and one texture. Each onDrawFrame
 * clears to black, then reads the frame's pixels, width and height under the RGBbuffer class lock,
 * uploads them as a texture and draws one textured quad. The view stays black until RGBbuffer
 * allows drawing and holds pixels.
 */
package beard.editor.beardcamlive.beardphotoeditor.glcam;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera frames of RGBbuffer: each render uploads the frame to a texture and draws it
 * over the whole view. Renders only when asked to (requestRender).
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must come before setRenderer, since it picks the kind of EGL context that the
        // renderer's GLES20 calls need.
        setEGLContextClientVersion(2);
        setRenderer(new FrameRenderer());
        // GLSurfaceView requires this after setRenderer. From then on, frames are drawn only on
        // requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static class FrameRenderer implements Renderer {
        /**
         * Passes the positions through unchanged, as they are already in clip space, and hands the
         * texture coordinates on to the fragment shader.
         */
        private static final String VERTEX_SHADER =
                "attribute vec2 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = vec4(aPosition, 0.0, 1.0);\n"
                        + "  vTexCoord = aTexCoord;\n"
                        + "}\n";
        // The frame's ARGB ints reach GL as the bytes B, G, R, A (Android is little-endian).
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(uTexture, vTexCoord).bgra;\n"
                        + "}\n";
        // x, y, u, v of a strip over the whole view, the frame's first row at the top.
        private static final float[] QUAD = {-1, 1, 0, 0, -1, -1, 0, 1, 1, 1, 1, 0, 1, -1, 1, 1};
        /**
         * A direct buffer in native order, because glVertexAttribPointer reads it outside the Java
         * heap. put leaves the position at the end, and bindAttribute resets it before each use.
         */
        private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        /**
         * These ids belong to the GL context of onSurfaceCreated and are made again whenever that
         * method runs again.
         */
        private int program, texture;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            // Texture parameters apply to the bound texture, so the texture is bound first.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // The default min filter uses mipmaps. A filter without them is the other condition
            // GLES 2.0 sets on textures whose sides aren't powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // A frame's sides need not be powers of two, which GLES 2.0 allows only when clamped.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The quad spans -1 to 1, so the frame is stretched over the full view whatever its
            // aspect ratio.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The view is cleared every time, so it stays black while drawing is off or no frame
            // has arrived.
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (!RGBbuffer.ismCanDraw()) {
                return;
            }
            int[] pixels;
            int width, height;
            // The static synchronized setter holds this same lock, so the pixels and the size here
            // come from the same frame.
            synchronized (RGBbuffer.class) {
                pixels = RGBbuffer.getmRGBBytes();
                width = RGBbuffer.getWidth();
                height = RGBbuffer.getHeight();
            }
            if (pixels == null) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Uploads the whole frame on every render, so the array must hold at least width *
            // height ints. IntBuffer.wrap hands the ints to GL in native byte order, which the
            // shader's .bgra undoes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
            // The sampler reads texture unit 0, the unit made active above.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            // Offsets count floats: each vertex is four floats, with the position at 0 and the
            // texture coordinate at 2.
            bindAttribute("aPosition", 0);
            bindAttribute("aTexCoord", 2);
            // Four vertices drawn as a strip make two triangles that cover the view.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private void bindAttribute(String name, int offset) {
            int location = GLES20.glGetAttribLocation(program, name);
            quad.position(offset);
            // A stride of 16 bytes is one vertex of four floats. The pointer starts at the
            // buffer's current position, which is why the position is set first.
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(location);
        }

        /**
         * Returns the shader id whether or not compiling succeeded.
         */
        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
