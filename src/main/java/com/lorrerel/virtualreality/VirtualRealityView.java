/*
 * Draws a 3D scene with OpenGL ES on a translucent surface, seen from the pose given by optional
 * orientation and location handlers. The setters only store references, which the renderer reads
 * on each frame. Each frame clears the buffers, places the viewer-attached lights, and applies the
 * inverse of the viewer's pose. It then places the scene lights and draws the scene. A handler or
 * scene left null is skipped.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import com.lorrerel.virtualreality.light.VRLight;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VirtualRealityView extends GLSurfaceView
{
	VRLocationHandler locationHandler = null;
	VROrientationHandler orientationHandler = null;
	Scene scene = null;
	
	VRInitCallback vrInitCallback = null;
	
	private Vector<VRLight> cameraAttachedLights, sceneAttachedLights;
	
	public interface VRInitCallback
	{
		public void init(GL10 gl, EGLConfig config);
	}
	
	public VirtualRealityView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		// Requests 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
		// buffer. The alpha channel goes with the translucent holder format.
		setEGLConfigChooser(8,8,8,8,16,0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		renderer = new Renderer();
		
		setRenderer(renderer);
		
		cameraAttachedLights = new Vector<VRLight>();
		sceneAttachedLights = new Vector<VRLight>();
	}
	
	public void setVRInitCallback(VRInitCallback vrInitCallback)
	{
		this.vrInitCallback = vrInitCallback;
	}
	
	public void setLocationHandler(VRLocationHandler locationHandler)
	{
		this.locationHandler = locationHandler;
	}
	
	public void setOrientationHandler(VROrientationHandler orientationHandler)
	{
		this.orientationHandler = orientationHandler;
	}
	
	public void addCameraAttachedLight(VRLight vrLight)
	{
		cameraAttachedLights.add(vrLight);
	}
	
	public void addSceneAttachedLight(VRLight vrLight)
	{
		sceneAttachedLights.add(vrLight);
	}
	
	public void setScene(Scene scene)
	{
		this.scene = scene;
	}
	
	public Scene getScene()
	{
		return scene;
	}
	
	Renderer renderer;
	
	private class Renderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// Runs on the GL thread each time a surface is created, so the callback must be set
			// before that to take effect.
			if(vrInitCallback != null)
				vrInitCallback.init(gl, config);
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			gl.glViewport(0, 0, width, height);
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Uses a vertical field of view of 40.6 degrees and a width/height aspect ratio, and
			// clips depth to the range 0.1 to 100.
			GLU.gluPerspective(gl, 40.6f, (float) width / height, 0.1f, 100.0f);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
		
		@Override
		public void onDrawFrame(GL10 gl)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			
			gl.glLoadIdentity();
			// Lights set under the identity matrix keep fixed eye-space positions, so they move
			// along with the viewer.
			for(int i=0; i<cameraAttachedLights.size(); i++)
				cameraAttachedLights.elementAt(i).render(gl);
			
			// The rotation followed by the negated translation forms the view matrix. Vertices are
			// first shifted by minus the viewer's location and then rotated.
			if(orientationHandler != null)
				gl.glMultMatrixf(orientationHandler.getRotationMatrix(), 0);
			if(locationHandler != null)
				gl.glTranslatef(-locationHandler.getX(), -locationHandler.getY(),
						-locationHandler.getZ());
			
			// These lights are set after the view transform, so their positions stay fixed in the
			// scene.
			for(int i=0; i<sceneAttachedLights.size(); i++)
				sceneAttachedLights.elementAt(i).render(gl);
			
			if(scene != null)
				scene.render(gl);
		}
	}
}
