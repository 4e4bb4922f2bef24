/*
 * Builds a textured room shaped like a cube, 20 units wide, from six quads (floor, four walls,
 * ceiling) and draws it with OpenGL ES 1.0 client-side arrays. The constructor copies each vertex
 * array, the shared texture coordinates and the shared index list into direct buffers once. The
 * static loadTexture uploads four images into texture names kept in a static array that every Room
 * shares. render binds those names face by face and draws each quad as two indexed triangles.
 * loadTexture must run with a current GL context before the first render, because render reads the
 * texture names it fills.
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

public class Room implements Renderable{
	
	/**
	 * Half the edge length: every corner coordinate is plus or minus this value, so the room spans
	 * -10 to 10 on each axis.
	 */
	private static final float ROOM_SIZE = 10;

	/**
	 * All four corners sit at z = -ROOM_SIZE, so z is the vertical axis and this quad is the
	 * lowest face; the corner order matches the shared indices and texture coordinates.
	 */
	private float[] floorVertices =
	{
		 -ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		 -ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE
	};
	
	/**
	 * Lies in the plane y = -ROOM_SIZE; wall2 sits at x = +ROOM_SIZE, wall3 at y = +ROOM_SIZE and
	 * wall4 at x = -ROOM_SIZE.
	 */
	private float[] wall1Vertices =
	{
		 -ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		 -ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE,
		  ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE
	};
	
	private float[] wall2Vertices =
	{
		  ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE,
		  ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE
	};
	
	private float[] wall3Vertices =
	{
		  ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE,
		 -ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE,
		  ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE,
		 -ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE
	};
	
	private float[] wall4Vertices =
	{
		 -ROOM_SIZE,  ROOM_SIZE, -ROOM_SIZE,
		 -ROOM_SIZE, -ROOM_SIZE, -ROOM_SIZE,
		 -ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE,
		 -ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE
	};
	
	/**
	 * Same x/y corners as the floor, but at z = +ROOM_SIZE.
	 */
	private float[] ceilingVertices =
	{
		 -ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE,
		  ROOM_SIZE, -ROOM_SIZE,  ROOM_SIZE,
		 -ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE,
		  ROOM_SIZE,  ROOM_SIZE,  ROOM_SIZE
	};
	
	/**
	 * Texture names from glGenTextures, in the order floor, plain wall, wall with window, ceiling,
	 * which is the order loadTexture decodes its images in; static so every Room shares one
	 * upload.
	 */
	static private int[] textures = new int[4];
	
	/**
	 * One (s, t) pair per corner, mapping the whole image once onto a quad; all six faces share it
	 * because each lists its corners in the same order.
	 */
	private float[] texture = 
	{
		0, 0,
		1, 0,
		0, 1,
		1, 1
	};
	
	
	/**
	 * Splits any four-corner quad into triangles (0,1,2) and (2,1,3); byte indices are enough
	 * because no face has more than four vertices.
	 */
	private byte[] indices =
	{
		0, 1, 2,
		2, 1, 3
	};
	
	private FloatBuffer floorVertexBuffer;
	private FloatBuffer wall1VertexBuffer;
	private FloatBuffer wall2VertexBuffer;
	private FloatBuffer wall3VertexBuffer;
	private FloatBuffer wall4VertexBuffer;
	private FloatBuffer ceilingVertexBuffer;
	private FloatBuffer textureBuffer;

	private ByteBuffer indexBuffer;
	MathVector position = new MathVector(0, 0, 0);
	
	public Room(){
		// Four bytes per float, so the 12 floor floats need 48 bytes; the GL calls read from
		// direct buffers in native byte order, and position(0) rewinds after put so drawing starts
		// at the first vertex instead of past the end.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(floorVertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		floorVertexBuffer = byteBuf.asFloatBuffer();
		floorVertexBuffer.put(floorVertices);
		floorVertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(wall1Vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		wall1VertexBuffer = byteBuf.asFloatBuffer();
		wall1VertexBuffer.put(wall1Vertices);
		wall1VertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(wall2Vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		wall2VertexBuffer = byteBuf.asFloatBuffer();
		wall2VertexBuffer.put(wall2Vertices);
		wall2VertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(wall3Vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		wall3VertexBuffer = byteBuf.asFloatBuffer();
		wall3VertexBuffer.put(wall3Vertices);
		wall3VertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(wall4Vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		wall4VertexBuffer = byteBuf.asFloatBuffer();
		wall4VertexBuffer.put(wall4Vertices);
		wall4VertexBuffer.position(0);

		
		byteBuf = ByteBuffer.allocateDirect(ceilingVertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		ceilingVertexBuffer = byteBuf.asFloatBuffer();
		ceilingVertexBuffer.put(ceilingVertices);
		ceilingVertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
		
		// One byte per index, so no byte order is set; the rewind is still needed before
		// glDrawElements reads it.
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
	/**
	 * Needs a current GL context, so it is called from the view's init callback rather than the
	 * constructor; each call generates four new texture names into the shared array.
	 */
	public static void loadTexture(GL10 gl, Context context)
	{
        //Get the texture. 
    	InputStream floorIs = context.getResources().openRawResource(R.drawable.floor_texture);
    	InputStream wallIs = context.getResources().openRawResource(R.drawable.wall_texture);
    	InputStream wall_windowIs = context.getResources().openRawResource(R.drawable.wall_window_texture);
    	InputStream ceilingIs = context.getResources().openRawResource(R.drawable.ceiling_texture);

       //Create Bitmap object out of the texture stream. 
        Bitmap[] bitmaps = {null, null, null, null};
        try{ 
            bitmaps[0] = BitmapFactory.decodeStream(floorIs); 
            bitmaps[1] = BitmapFactory.decodeStream(wallIs); 
            bitmaps[2] = BitmapFactory.decodeStream(wall_windowIs); 
            bitmaps[3] = BitmapFactory.decodeStream(ceilingIs); 
        } 
        finally { 
           //Always close 
            try{ 
                floorIs.close(); 
                wallIs.close(); 
                wall_windowIs.close();
                ceilingIs.close();
            } 
            catch (IOException e) {} 
        }  

        // The loop index n pairs bitmaps[n] with textures[n], so the decode order above fixes
        // which image each name holds.
        gl.glGenTextures(textures.length, textures, 0); 
        for(int n = 0; n < textures.length; n++)
        {
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[n]);
            //Set the texture's stretching properties 
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR); 
    
            // Repeat wrapping on both axes; with coordinates only from 0 to 1, each face shows the
            // image exactly once.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
    
    
           //Use the Android GLUtils to specify a two-dimensional texture image from our bitmap 
    	   GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmaps[n], 0); 
           //Clean up 
           bitmaps[n].recycle(); 
        }
	}

	@Override
	public void render(GL10 gl) {
		// Texturing and both client arrays are enabled for these draws and disabled again at the
		// end, so renderables drawn afterwards start with them off; the texture coordinate pointer
		// is set once because every face reuses it.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
		// Declares clockwise-wound triangles as front-facing for these faces.
		gl.glFrontFace(GL10.GL_CW);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// Moves the room by its position; the matching negative translate after the last face
		// undoes it, restoring the matrix without a push/pop.
		gl.glTranslatef(position.x, position.y, position.z);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floorVertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		// wall1 gets the window image (textures[2]); wall2 binds the plain wall image, and wall3
		// and wall4 keep that binding because nothing is bound between their draws.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, wall1VertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, wall2VertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, wall3VertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, wall4VertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);

		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, ceilingVertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		
		// Restores the current matrix to its state on entry, so the next renderable is not offset
		// by this room's position.
		gl.glTranslatef(-position.x, -position.y, -position.z);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	

}
