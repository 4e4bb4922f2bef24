/*
 * Builds and draws a compass model with OpenGL ES 1.0 fixed-function calls: an octagonal bevelled
 * base, a thin octagonal pin, a flat ring on the pin top and two triangular pointers. Every part
 * draws from one shared array of 50 vertices, and separate index lists pick out each part's
 * triangles so it can get its own flat color. The constructor copies the arrays once into direct
 * buffers. Each render call then binds the vertices, shifts the model to its position, draws the
 * parts and reverses its own state changes.
 */
package com.lorrerel.vrtechdemo;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Compass implements Renderable {
    /**
     * Sizes in model units, with z as the height axis. They are read only by the vertices field
     * initializer, so changing them later does not reshape an existing compass.
     */
    private static float BOTTOM_HEIGHT = 1;
    private static float BOTTOM_CUT = 0.1f;
    private static float PIN_HEIGHT = 1;
    private static float PIN_RADIUS = 0.1f;
    private static float NEEDLE_CIRCLE_RADIUS = 0.4f;

    private static int[] textures = new int[1];

    /**
     * Six rings of eight points plus two tips. Each ring steps by π/4 from -π/8, so one flat side
     * faces +x. Indices 0–7 sit at radius 1, z 0; 8–15 at radius 1, z 0.9; 16–23 at radius 0.9, z
     * 1 (the bevel); 24–31 and 32–39 at radius 0.1, z 1 and z 2; 40–47 at radius 0.4, z 2. Index
     * 48 is (0, 2, 2) and 49 is (0, -2, 2). The index arrays rely on this order.
     */
    private float[] vertices = {
            (float) Math.cos(-Math.PI / 8),
            (float) Math.sin(-Math.PI / 8), 0,
            (float) Math.cos(Math.PI / 8),
            (float) Math.sin(Math.PI / 8), 0,
            (float) Math.cos(3 * Math.PI / 8),
            (float) Math.sin(3 * Math.PI / 8), 0,
            (float) Math.cos(5 * Math.PI / 8),
            (float) Math.sin(5 * Math.PI / 8), 0,
            (float) Math.cos(7 * Math.PI / 8),
            (float) Math.sin(7 * Math.PI / 8), 0,
            (float) Math.cos(9 * Math.PI / 8),
            (float) Math.sin(9 * Math.PI / 8), 0,
            (float) Math.cos(11 * Math.PI / 8),
            (float) Math.sin(11 * Math.PI / 8), 0,
            (float) Math.cos(13 * Math.PI / 8),
            (float) Math.sin(13 * Math.PI / 8), 0,
            (float) Math.cos(-Math.PI / 8),
            (float) Math.sin(-Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(Math.PI / 8),
            (float) Math.sin(Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(3 * Math.PI / 8),
            (float) Math.sin(3 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(5 * Math.PI / 8),
            (float) Math.sin(5 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(7 * Math.PI / 8),
            (float) Math.sin(7 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(9 * Math.PI / 8),
            (float) Math.sin(9 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(11 * Math.PI / 8),
            (float) Math.sin(11 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (float) Math.cos(13 * Math.PI / 8),
            (float) Math.sin(13 * Math.PI / 8), (BOTTOM_HEIGHT - BOTTOM_CUT),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(-Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(-Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(3 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(3 * Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(5 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(5 * Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(7 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(7 * Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(9 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(9 * Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(11 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(11 * Math.PI / 8), BOTTOM_HEIGHT,
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.cos(13 * Math.PI / 8),
            (BOTTOM_HEIGHT - BOTTOM_CUT) * (float) Math.sin(13 * Math.PI / 8), BOTTOM_HEIGHT,

            PIN_RADIUS * (float) Math.cos(-Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(-Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(3 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(3 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(5 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(5 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(7 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(7 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(9 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(9 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(11 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(11 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(13 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(13 * Math.PI / 8), (BOTTOM_HEIGHT),
            PIN_RADIUS * (float) Math.cos(-Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(-Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(3 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(3 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(5 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(5 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(7 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(7 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(9 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(9 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(11 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(11 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            PIN_RADIUS * (float) Math.cos(13 * Math.PI / 8),
            PIN_RADIUS * (float) Math.sin(13 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),

            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(-Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(-Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(3 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(3 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(5 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(5 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(7 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(7 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(9 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(9 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(11 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(11 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            NEEDLE_CIRCLE_RADIUS * (float) Math.cos(13 * Math.PI / 8),
            NEEDLE_CIRCLE_RADIUS * (float) Math.sin(13 * Math.PI / 8), (BOTTOM_HEIGHT + PIN_HEIGHT),
            0, 2, BOTTOM_HEIGHT + PIN_HEIGHT,
            0, -2, BOTTOM_HEIGHT + PIN_HEIGHT};

    private float[] texture = {
            0, 1, 0.5f, 1, 0, 1, 0.5f, 1,
            0, 1, 0.5f, 1, 0, 1, 0.5f, 1,

            0, 0.5f, 0.5f, 0.5f, 0, 0.5f, 0.5f, 0.5f,
            0, 0.5f, 0.5f, 0.5f, 0, 0.5f, 0.5f, 0.5f,

            0, 1, 0.5f, 1, 0, 1, 0.5f, 1,
            0, 1, 0.5f, 1, 0, 1, 0.5f, 1,

            0.5f, 0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 0.5f, 0.75f,
            0.5f, 0.5f, 0.5f, 0.75f, 0.5f, 0.5f, 0.5f, 0.75f,

            0.5f, 1, 1, 1, 0.5f, 1, 1, 1,
            0.5f, 1, 1, 1, 0.5f, 1, 1, 1,

            0.5f, 0.5f, 1, 0.5f, 0.5f, 0.5f, 1, 0.5f,
            0.5f, 0.5f, 1, 0.5f, 0.5f, 0.5f, 1, 0.5f};

    /**
     * Three bands of eight quads, each split into two triangles, with 48 indices per band. Ring
     * 0–7 to 8–15 is the outer wall, 8–15 to 16–23 the bevel, and 16–23 to 24–31 the flat top
     * around the pin. Each band's last quad wraps from the ring's index 7 back to 0. Seen from
     * outside, corners 0, 1, 8 run counterclockwise, matching glFrontFace(GL_CCW).
     */
    private byte[] bottomIndices = {0, 1, 8, 8, 1, 9,
            1, 2, 9, 9, 2, 10,
            2, 3, 10, 10, 3, 11,
            3, 4, 11, 11, 4, 12,
            4, 5, 12, 12, 5, 13,
            5, 6, 13, 13, 6, 14,
            6, 7, 14, 14, 7, 15,
            7, 0, 15, 15, 0, 8,

            8, 9, 16, 16, 9, 17,
            9, 10, 17, 17, 10, 18,
            10, 11, 18, 18, 11, 19,
            11, 12, 19, 19, 12, 20,
            12, 13, 20, 20, 13, 21,
            13, 14, 21, 21, 14, 22,
            14, 15, 22, 22, 15, 23,
            15, 8, 23, 23, 8, 16,

            16, 17, 24, 24, 17, 25,
            17, 18, 25, 25, 18, 26,
            18, 19, 26, 26, 19, 27,
            19, 20, 27, 27, 20, 28,
            20, 21, 28, 28, 21, 29,
            21, 22, 29, 29, 22, 30,
            22, 23, 30, 30, 23, 31,
            23, 16, 31, 31, 16, 24};

    /**
     * Ring 24–31 to 32–39 is the pin's side. Ring 32–39 to 40–47 is a flat ring at z 2 between
     * radius 0.1 and 0.4. Its corner order 32, 40, 33 runs counterclockwise seen from +z, so that
     * ring's front faces up.
     */
    private byte[] pinIndices = {24, 25, 32, 32, 25, 33,
            25, 26, 33, 33, 26, 34,
            26, 27, 34, 34, 27, 35,
            27, 28, 35, 35, 28, 36,
            28, 29, 36, 36, 29, 37,
            29, 30, 37, 37, 30, 38,
            30, 31, 38, 38, 31, 39,
            31, 24, 39, 39, 24, 32,

            32, 40, 33, 33, 40, 41,
            33, 41, 34, 34, 41, 42,
            34, 42, 35, 35, 42, 43,
            35, 43, 36, 36, 43, 44,
            36, 44, 37, 37, 44, 45,
            37, 45, 38, 38, 45, 46,
            38, 46, 39, 39, 46, 47,
            39, 47, 32, 32, 47, 40};

    /**
     * One triangle from tip (0, 2, 2) to ring points at 5π/8 and 3π/8, which straddle +y. Its base
     * is about 2 × 0.4 × cos(3π/8) ≈ 0.31 wide, and it winds counterclockwise from +z.
     */
    private byte[] redPointerIndices = {48, 43, 42};

    /**
     * Mirror of the red pointer: tip (0, -2, 2) with ring points at 13π/8 and 11π/8 straddling -y,
     * also counterclockwise from +z.
     */
    private byte[] whitePointerIndices = {49, 47, 46};


    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private ByteBuffer bottomIndexBuffer;
    private ByteBuffer pinIndexBuffer;
    private ByteBuffer redPointerIndexBuffer;
    private ByteBuffer whitePointerIndexBuffer;

    /**
     * Offset applied in render, so the centre of the base's bottom lands at (5, 5, -10).
     */
    MathVector position = new MathVector(5, 5, -10);

    public Compass() {
        // Four bytes per float, so 150 floats need 600 bytes. Native byte order lets GL read the
        // floats directly from the direct buffer.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        // put leaves the position after the data; rewinding to 0 makes GL read from the first
        // value.
        vertexBuffer.position(0);

        byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        textureBuffer = byteBuf.asFloatBuffer();
        textureBuffer.put(texture);
        textureBuffer.position(0);

        // One byte per index, so byte order does not matter. The largest index is 49, which fits
        // both a signed Java byte and the GL_UNSIGNED_BYTE range.
        bottomIndexBuffer = ByteBuffer.allocateDirect(bottomIndices.length);
        bottomIndexBuffer.put(bottomIndices);
        bottomIndexBuffer.position(0);

        pinIndexBuffer = ByteBuffer.allocateDirect(pinIndices.length);
        pinIndexBuffer.put(pinIndices);
        pinIndexBuffer.position(0);

        redPointerIndexBuffer = ByteBuffer.allocateDirect(redPointerIndices.length);
        redPointerIndexBuffer.put(redPointerIndices);
        redPointerIndexBuffer.position(0);

        whitePointerIndexBuffer = ByteBuffer.allocateDirect(whitePointerIndices.length);
        whitePointerIndexBuffer.put(whitePointerIndices);
        whitePointerIndexBuffer.position(0);
    }

    @Override
    public void render(GL10 gl) {
        // The vertex pointer is set once and shared by all four draws below; only the color and
        // the index list change between them.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // The translation multiplies the caller's current matrix, so the position is relative to
        // whatever transform is already set.
        gl.glTranslatef(position.x, position.y, position.z);

        // No color array is enabled, so glColor4f gives one flat color to every triangle of the
        // next draw.
        gl.glColor4f(0.5f, 0.5f, 0.5f, 1.0f);
        // The count is in indices, not triangles: 144 indices make 48 triangles.
        gl.glDrawElements(GL10.GL_TRIANGLES, bottomIndices.length,
                GL10.GL_UNSIGNED_BYTE, bottomIndexBuffer);
        gl.glColor4f(0, 0, 0, 1);
        gl.glDrawElements(GL10.GL_TRIANGLES, pinIndices.length,
                GL10.GL_UNSIGNED_BYTE, pinIndexBuffer);

        gl.glColor4f(1, 0, 0, 1);
        gl.glDrawElements(GL10.GL_TRIANGLES, redPointerIndices.length,
                GL10.GL_UNSIGNED_BYTE, redPointerIndexBuffer);

        gl.glColor4f(1, 1, 1, 1);
        gl.glDrawElements(GL10.GL_TRIANGLES, whitePointerIndices.length,
                GL10.GL_UNSIGNED_BYTE, whitePointerIndexBuffer);

        // Reversing the translation returns the matrix to the caller's transform, so renderables
        // drawn next are not shifted.
        gl.glTranslatef(-position.x, -position.y, -position.z);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
