/*
 * Draws an analog clock as a flat ring frame with three triangular hands at a fixed point in the
 * scene, showing the current time on every frame. The constructor copies the vertex array and four
 * index arrays once into direct buffers. render binds the one shared vertex buffer and draws the
 * frame and each hand through its own index buffer. The clock face lies in the y-z plane with x as
 * depth, 12 o'clock along +z and 3 o'clock along +y. Each render call reads the time afresh and
 * rotates the hands about the x axis.
 */
package com.lorrerel.vrtechdemo;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class Clock implements Renderable {
	/**
	 * Offset applied with glTranslatef around all drawing. It is set in the constructor and read
	 * on each render, so changing it moves the frame and hands together.
	 */
	MathVector position;
	/**
	 * Each ring has 12 points at odd multiples of 15 degrees, with y = r·sin and z = r·cos. For
	 * example, point 1 of the outer ring sits at 15 degrees: y = 1.2·0.2588 ≈ 0.311 and z =
	 * 1.2·0.9659 ≈ 1.159.
	 */
	private static float frameOuterRadius = 1.2f;
	private static float frameInnerRadius = 1.0f;
	/**
	 * Half the frame depth. Front rings sit at x = +0.1 and back rings at x = -0.1, so the frame
	 * is 0.2 deep while the hands lie at x = 0 between them.
	 */
	private static float frameThickness = 0.1f;
						
	// Frame rings (outer front, inner front, inner back, outer back), followed by the hour, minute and second hands.
	private float[] vertices = {
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(-1)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(-1)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(1)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(1)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(3)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(3)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(5)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(5)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(7)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(7)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(9)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(9)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(11)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(11)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(13)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(13)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(15)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(15)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(17)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(17)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(19)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(19)/24),
		frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(21)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(21)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(-1)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(-1)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(1)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(1)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(3)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(3)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(5)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(5)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(7)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(7)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(9)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(9)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(11)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(11)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(13)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(13)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(15)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(15)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(17)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(17)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(19)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(19)/24),
		frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(21)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(21)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(-1)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(-1)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(1)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(1)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(3)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(3)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(5)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(5)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(7)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(7)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(9)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(9)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(11)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(11)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(13)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(13)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(15)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(15)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(17)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(17)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(19)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(19)/24),
		-frameThickness, frameInnerRadius*(float)Math.sin(2*Math.PI*(21)/24), frameInnerRadius*(float)Math.cos(2*Math.PI*(21)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(-1)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(-1)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(1)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(1)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(3)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(3)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(5)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(5)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(7)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(7)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(9)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(9)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(11)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(11)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(13)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(13)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(15)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(15)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(17)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(17)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(19)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(19)/24),
		-frameThickness, frameOuterRadius*(float)Math.sin(2*Math.PI*(21)/24), frameOuterRadius*(float)Math.cos(2*Math.PI*(21)/24),
		0.0f, -0.1f, -0.1f,
		0.0f, 0.1f, -0.1f,
		0.0f, 0.0f, 0.6f,
		0.0f, -0.1f, -0.1f,
		0.0f, 0.1f, -0.1f,
		0.0f, 0.0f, 0.8f,
		0.0f, -0.05f, -0.1f,
		0.0f, 0.05f, -0.1f,
		0.0f, 0.0f, 0.9f};
	/**
	 * Native-ordered direct copy of vertices: 57 points of three floats (171 floats, 684 bytes).
	 * The index arrays address points by position: 0-11 outer front, 12-23 inner front, 24-35
	 * inner back, 36-47 outer back, then 48-50, 51-53 and 54-56 for the three hands.
	 */
	private FloatBuffer vertexBuffer;
	/**
	 * Four bands of 12 quads, each quad split into two triangles, giving 72 indices per band and
	 * 288 in all. The bands run outer front to inner front (front face), inner front to inner back
	 * (inner wall), inner back to outer back (back face), and outer back to outer front (outer
	 * wall). The last quad of each band wraps from point 11 of its ring back to point 0 to close
	 * the loop. Values must stay below 128 as Java byte literals and below 256 for
	 * GL_UNSIGNED_BYTE.
	 */
	private byte[] frameIndices = {
			0, 1, 12, 12, 1, 13, 1, 2, 13, 13, 2, 14, 2, 3, 14, 14, 3, 15, 3, 4, 15, 15, 4, 16, 4, 5, 16, 16, 5, 17, 5, 6, 17, 17, 6, 18, 6, 7, 18, 18, 7, 19, 7, 8, 19, 19, 8, 20, 8, 9, 20, 20, 9, 21, 9, 10, 21, 21, 10, 22, 10, 11, 22, 22, 11, 23, 11, 0, 23, 23, 0, 12,
			12, 13, 24, 24, 13, 25, 13, 14, 25, 25, 14, 26, 14, 15, 26, 26, 15, 27, 15, 16, 27, 27, 16, 28, 16, 17, 28, 28, 17, 29, 17, 18, 29, 29, 18, 30, 18, 19, 30, 30, 19, 31, 19, 20, 31, 31, 20, 32, 20, 21, 32, 32, 21, 33, 21, 22, 33, 33, 22, 34, 22, 23, 34, 34, 23, 35, 23, 12, 35, 35, 12, 24, 
			24, 25, 36, 36, 25, 37, 25, 26, 37, 37, 26, 38, 26, 27, 38, 38, 27, 39, 27, 28, 39, 39, 28, 40, 28, 29, 40, 40, 29, 41, 29, 30, 41, 41, 30, 42, 30, 31, 42, 42, 31, 43, 31, 32, 43, 43, 32, 44, 32, 33, 44, 44, 33, 45, 33, 34, 45, 45, 34, 46, 34, 35, 46, 46, 35, 47, 35, 24, 47, 47, 24, 36, 
			36, 37, 0, 0, 37, 1, 37, 38, 1, 1, 38, 2, 38, 39, 2, 2, 39, 3, 39, 40, 3, 3, 40, 4, 40, 41, 4, 4, 41, 5, 41, 42, 5, 5, 42, 6, 42, 43, 6, 6, 43, 7, 43, 44, 7, 7, 44, 8, 44, 45, 8, 8, 45, 9, 45, 46, 9, 9, 46, 10, 46, 47, 10, 10, 47, 11, 47, 36, 11, 11, 36, 0
	};
	private ByteBuffer frameIndexBuffer;
	/**
	 * Each hand is one triangle in the x = 0 plane, with its base just behind the centre at z =
	 * -0.1 and its tip along +z. The hour tip reaches 0.6, the minute tip 0.8, and the second tip
	 * 0.9 over a narrower base.
	 */
	private byte[] hourPointerIndices = {
		48, 49, 50
	};
	private ByteBuffer hourPointerIndexBuffer;
	private byte[] minutePointerIndices = {
			51, 52, 53
		};
	private ByteBuffer minutePointerIndexBuffer;
	private byte[] secondPointerIndices = {
			54, 55, 56
		};
	private ByteBuffer secondPointerIndexBuffer;

	public Clock() {
		// Every Clock is built at this same spot in world units.
		position = new MathVector(-9.8f,0f,3f);

		// Four bytes per float. OpenGL ES reads client arrays from native memory, so the buffer is
		// direct and uses the platform byte order; otherwise GL would read the floats with their
		// bytes swapped.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length*4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        // put leaves the position at the end of the data. glVertexPointer reads from the current
        // position, so without this rewind GL would start past the vertices.
        vertexBuffer.position(0);
        
        // Indices are single bytes, so no byte order is set. The same put-then-rewind pattern is
        // repeated for each hand below.
        frameIndexBuffer = ByteBuffer.allocateDirect(frameIndices.length);
        frameIndexBuffer.put(frameIndices);
        frameIndexBuffer.position(0);
        
        hourPointerIndexBuffer = ByteBuffer.allocateDirect(hourPointerIndices.length);
        hourPointerIndexBuffer.put(hourPointerIndices);
        hourPointerIndexBuffer.position(0);
        
        minutePointerIndexBuffer = ByteBuffer.allocateDirect(minutePointerIndices.length);
        minutePointerIndexBuffer.put(minutePointerIndices);
        minutePointerIndexBuffer.position(0);
        
        secondPointerIndexBuffer = ByteBuffer.allocateDirect(secondPointerIndices.length);
        secondPointerIndexBuffer.put(secondPointerIndices);
        secondPointerIndexBuffer.position(0);
	}
	
	@Override
	public void render(GL10 gl) {
		// The vertex-array state and translation set here are undone at the end of the method. The
		// current color and front-face setting stay as this method leaves them.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Counter-clockwise winding marks front faces. This matters only when face culling is on;
        // then the index order in frameIndices decides which side of each band is visible.
        gl.glFrontFace(GL10.GL_CCW);
        // All four draws below index into this one buffer: three floats per point, tightly packed
        // (stride 0).
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        // The frame and all hands are drawn relative to this origin, and the hands rotate about
        // it.
        gl.glTranslatef(position.x, position.y, position.z);
        
        gl.glColor4f(0.0f, 0.0f, 0.4f, 1.0f);
        // 288 indices, that is 96 triangles.
        gl.glDrawElements(GL10.GL_TRIANGLES, frameIndices.length, GL10.GL_UNSIGNED_BYTE, frameIndexBuffer);
        
        // Read anew on each call using the default time zone, so the hands keep no stored state.
        // HOUR is the 12-hour field, 0 to 11, which matches the division by 12 below.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        
        // Push and pop around each hand keep one rotation from adding to the next, so all three
        // start from the same translated frame.
        gl.glPushMatrix();
        // Rotating by a about -x takes the +z tip to y = sin a, z = cos a, the same convention as
        // the frame vertices. The hour hand also moves within the hour: at 3:30 the angle is
        // 360·3.5/12 = 105 degrees.
        gl.glRotatef(360*(hour + (minute/60f))/12, -1.0f, 0.0f, 0.0f);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, hourPointerIndices.length, GL10.GL_UNSIGNED_BYTE, hourPointerIndexBuffer);
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        // Integer arithmetic does 360·minute first, then /60, giving exactly 6 degrees per minute;
        // for example, 45 minutes gives 270 degrees. Seconds are ignored, so the hand steps once a
        // minute.
        gl.glRotatef(360*minute/60, -1.0f, 0.0f, 0.0f);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, minutePointerIndices.length, GL10.GL_UNSIGNED_BYTE, minutePointerIndexBuffer);
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        // Same 6-degrees-per-step rule: 15 seconds gives 90 degrees, pointing along +y.
        gl.glRotatef(360*second/60, -1.0f, 0.0f, 0.0f);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, secondPointerIndices.length, GL10.GL_UNSIGNED_BYTE, secondPointerIndexBuffer);
        gl.glPopMatrix();

        // Reverses the earlier translation so the caller's modelview matrix is back where it
        // started.
        gl.glTranslatef(-position.x, -position.y, -position.z);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
