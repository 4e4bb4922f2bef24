/*
 * Builds direct, native-order buffers for a two-triangle square once per instance, and draws every
 * instance with one texture shared by all. loadTexture decodes the bitmap resource and uploads it
 * under a generated name. render binds that name, shifts by position, draws, undoes the shift and
 * leaves texturing and the array states off.
 */
package com.lorrerel.vrtechdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured square picture, SIZE wide in x and z and flat in y, centred on its position. It is
 * drawn as Room draws one of its faces.
 */
public class TexturedSurface implements Renderable
{
	private static final float SIZE = 4;
	
	/**
	 * Corners over x and z, in the order (-,-), (+,-), (-,+), (+,+); with SIZE 4 they run from -2
	 * to 2.
	 */
	private float[] vertices =
	{
		-SIZE / 2, 0, -SIZE / 2,
		 SIZE / 2, 0, -SIZE / 2,
		-SIZE / 2, 0,  SIZE / 2,
		 SIZE / 2, 0,  SIZE / 2
	};
	
	/**
	 * One u,v pair per vertex in the same order, so the whole image covers the square exactly
	 * once.
	 */
	private float[] texture =
	{
		0, 0,
		1, 0,
		0, 1,
		1, 1
	};
	
	/**
	 * Triangles 0,1,2 and 2,1,3 share the 1-2 diagonal; bytes are enough because there are only
	 * four vertices.
	 */
	private byte[] indices =
	{
		0, 1, 2,
		2, 1, 3
	};
	
	/**
	 * Shared by every TexturedSurface, so loadTexture must run once on the GL thread before any
	 * render.
	 */
	static private int[] textures = new int[1];
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private ByteBuffer indexBuffer;
	MathVector position = new MathVector(0, 0, 0);
	
	public TexturedSurface()
	{
		// Four bytes per float; the GL pointer calls read direct memory in native byte order.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		// Rewinds the buffer, because put left its position at the end and GL reads from the
		// position onwards.
		vertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
	public void setPosition(MathVector position)
	{
		// Stores the caller's object, so later changes to its fields move the surface.
		this.position = position;
	}
	
	/**
	 * Needs a current GL context.
	 */
	public static void loadTexture(GL10 gl, Context context)
	{
		InputStream is = context.getResources().openRawResource(R.drawable.lorrerel_texture);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e) {}
		}
		
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already handed the pixels to GL, so the bitmap's memory can be freed.
		bitmap.recycle();
	}
	
	@Override
	public void render(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// White, so the texture is not tinted by the colour the previous renderable left.
		gl.glColor4f(1, 1, 1, 1);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// Undone by the opposite translation rather than a matrix push and pop, so the modelview
		// matrix returns to its earlier value up to float rounding.
		gl.glTranslatef(position.x, position.y, position.z);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		gl.glTranslatef(-position.x, -position.y, -position.z);
		
		// Turns the states off again, so the next renderable starts with texturing and the arrays
		// disabled.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
