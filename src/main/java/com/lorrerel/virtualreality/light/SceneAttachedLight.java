package com.lorrerel.virtualreality.light;

import com.lorrerel.utilities.MathVector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * SceneAttachedLight is a VRLight that is attached to the scene and such will
 * not move with the camera. 
 */
public class SceneAttachedLight implements VRLight
{
	/**
	 * Each buffer holds four floats in native byte order, in the form glLightfv reads them.
	 */
	private FloatBuffer position;
	private FloatBuffer ambient;
	private FloatBuffer diffuse;
	private FloatBuffer specular;
	private int light; 
	
	/**
	 * 
	 * @param light
	 * 		the OpenGL light identifier.
	 * @param position
	 * 		the position of the light; a point light is placed at the given
	 * 		position.
	 */
	public SceneAttachedLight(int light, MathVector position)
	{
		this.light = light;
		
		float[] values = new float[4];
		
		values[0] = position.x;
		values[1] = position.y;
		values[2] = position.z;
		// A w of 1 makes this a positional (point) light; a w of 0 would make it directional.
		values[3] = 1.0f;
		
		// Four floats of four bytes each. Native byte order makes OpenGL read the values as
		// intended.
		ByteBuffer bbPosition = ByteBuffer.allocate(4 * 4);
		bbPosition.order(ByteOrder.nativeOrder());
		this.position = bbPosition.asFloatBuffer();
		// The put leaves the buffer position at the end, so it is rewound to 0 for OpenGL. The
		// cast to Buffer avoids the covariant overrides found in newer JDKs.
		this.position.put(values);
		((Buffer) this.position).position(0);
	}
	
	/**
	 * Use this function to set the position of the light. A point light is
	 * placed at the given position.
	 * 
	 * @param position
	 * 		the new position of the light.
	 */
	public void setPosition(MathVector position)
	{
		// Absolute puts leave w at 1 and the buffer position at 0.
		this.position.put(0, position.x);
		this.position.put(1, position.y);
		this.position.put(2, position.z);
	}
	
	/**
	 * Use this function to set the ambient color of the light.
	 * 
	 * @param r
	 * 		the red intensity
	 * @param g
	 * 		the green intensity
	 * @param b
	 * 		the blue intesity
	 * @param a
	 * 		the alpha value
	 */
	public void setAmbient(float r, float g, float b, float a)
	{
		float[] values = new float[4];
		
		values[0] = r;
		values[1] = g;
		values[2] = b;
		values[3] = a;
		
		// Each call replaces the old buffer with a new one.
		ByteBuffer bbAmbient = ByteBuffer.allocate(4 * 4);
		bbAmbient.order(ByteOrder.nativeOrder());
		ambient = bbAmbient.asFloatBuffer();
		ambient.put(values);
		((Buffer) ambient).position(0);
	}
	
	/**
	 * Use this function to set the diffuse color of the light.
	 * 
	 * @param r
	 * 		the red intensity
	 * @param g
	 * 		the green intensity
	 * @param b
	 * 		the blue intesity
	 * @param a
	 * 		the alpha value
	 */
	public void setDiffuse(float r, float g, float b, float a)
	{
		float[] values = new float[4];
		
		values[0] = r;
		values[1] = g;
		values[2] = b;
		values[3] = a;
		
		ByteBuffer bbDiffuse = ByteBuffer.allocate(4 * 4);
		bbDiffuse.order(ByteOrder.nativeOrder());
		diffuse = bbDiffuse.asFloatBuffer();
		diffuse.put(values);
		((Buffer) diffuse).position(0);
	}
	
	/**
	 * Use this function to set the specular color of the light.
	 * 
	 * @param r
	 * 		the red intensity
	 * @param g
	 * 		the green intensity
	 * @param b
	 * 		the blue intesity
	 * @param a
	 * 		the alpha value
	 */
	public void setSpecular(float r, float g, float b, float a)
	{
		float[] values = new float[4];
		
		values[0] = r;
		values[1] = g;
		values[2] = b;
		values[3] = a;
		
		ByteBuffer bbSpecular = ByteBuffer.allocate(4 * 4);
		bbSpecular.order(ByteOrder.nativeOrder());
		specular = bbSpecular.asFloatBuffer();
		specular.put(values);
		((Buffer) specular).position(0);
	}
	
	@Override
	public void render(GL10 gl)
	{
		// The position is transformed by the modelview matrix current at this call, so the caller
		// decides whether the light follows the camera or the scene.
		gl.glLightfv(light, GL10.GL_POSITION, position);
		
		// A colour that was never set stays null and is not sent, so OpenGL keeps its current
		// value for that light.
		if(ambient != null)
			gl.glLightfv(light, GL10.GL_AMBIENT, ambient);
		
		if(diffuse != null)
			gl.glLightfv(light, GL10.GL_DIFFUSE, diffuse);
		
		if(specular != null)
			gl.glLightfv(light, GL10.GL_SPECULAR, specular);
	}
}
