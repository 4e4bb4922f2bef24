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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest
{
	@Test
	public void previewFollowsTheSurface()
	{
		CameraView cameraView = new CameraView(RuntimeEnvironment.getApplication(), null);
		cameraView.setPreviewFrameRate(15);
		SurfaceHolder holder = cameraView.getHolder();
		SurfaceHolder.Callback callback =
				shadowOf(cameraView).getFakeSurfaceHolder().getCallbacks().iterator().next();
		
		callback.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(cameraView, "camera");
		assertEquals(15, camera.getParameters().getPreviewFrameRate());
		
		Camera.Parameters parameters = camera.getParameters();
		ShadowCamera.ShadowParameters sizes = shadowOf(parameters);
		sizes.initSupportedPreviewSizes();
		sizes.addSupportedPreviewSize(320, 240);
		sizes.addSupportedPreviewSize(640, 480);
		sizes.addSupportedPreviewSize(1280, 720);
		camera.setParameters(parameters);
		callback.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPreviewSize().height);
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
