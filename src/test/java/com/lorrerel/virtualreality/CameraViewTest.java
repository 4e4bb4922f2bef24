/*
 * Drives a CameraView through its surface callbacks under Robolectric and checks the camera it
 * holds. It checks that the frame rate reaches setParameters both before and after the surface
 * exists, which preview size is chosen for an 800x480 surface, that the preview starts on the
 * holder, and that the camera is released on destroy.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest
{
	/** Keeps the frame rate that reaches the camera: a device applies only what setParameters hands it. */
	@Implements(Camera.class)
	public static class ShadowAppliedCamera extends ShadowCamera
	{
		/**
		 * Zero until the first setParameters call.
		 */
		int appliedFrameRate;
		
		@Implementation
		@Override
		protected void setParameters(Camera.Parameters parameters)
		{
			super.setParameters(parameters);
			appliedFrameRate = parameters.getPreviewFrameRate();
		}
	}
	
	@Test
	@Config(shadows = ShadowAppliedCamera.class)
	public void previewFollowsTheSurface()
	{
		CameraView cameraView = new CameraView(RuntimeEnvironment.getApplication(), null);
		cameraView.setPreviewFrameRate(15);
		SurfaceHolder holder = cameraView.getHolder();
		// The view registers one callback on its holder; the test calls it as the framework would.
		SurfaceHolder.Callback callback =
				shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks().iterator().next();
		
		callback.surfaceCreated(holder);
		// Reads the private field named camera, so renaming that field breaks the test.
		Camera camera = ReflectionHelpers.getField(cameraView, "camera");
		ShadowAppliedCamera shadowCamera = Shadow.extract(camera);
		assertEquals(15, shadowCamera.appliedFrameRate);
		// Once the camera is open, a new rate must reach it at once.
		cameraView.setPreviewFrameRate(30);
		assertEquals(30, shadowCamera.appliedFrameRate);
		
		Camera.Parameters parameters = camera.getParameters();
		ShadowCamera.ShadowParameters sizes = shadowOf(parameters);
		// Starts an empty supported-size list, so only the three sizes added below are offered.
		sizes.initSupportedPreviewSizes();
		sizes.addSupportedPreviewSize(320, 240);
		sizes.addSupportedPreviewSize(640, 480);
		sizes.addSupportedPreviewSize(1280, 720);
		camera.setParameters(parameters);
		callback.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		// With 320x240, 640x480 and 1280x720 offered, the view must pick 640x480 for an 800x480
		// surface.
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPreviewSize().height);
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
