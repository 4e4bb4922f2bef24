/*
 * Shows a live camera preview on a SurfaceView by driving the camera through the surface holder's
 * lifecycle. The camera opens when the surface is created. Each surface change picks a preview
 * size and starts the preview, and destroying the surface stops and releases the camera. A frame
 * rate from setPreviewFrameRate is kept in fps: it is applied at once if a camera is open, and
 * otherwise when the camera next opens.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

public class CameraView extends SurfaceView
{
	private Camera camera;
	private int fps;
	
	private Context context;
	
	public boolean pictureIsTaken = false;
	
	public CameraView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		this.context = context;
		
		getHolder().addCallback(surfaceHolderCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * surfaceCreated treats 0 as unset, so passing 0 before the camera opens leaves the camera's
	 * default rate in place.
	 */
	public void setPreviewFrameRate(int fps)
	{
		this.fps = fps;
		if(camera != null)
		{
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(fps);
			camera.setParameters(parameters);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Defer to the default touch handling
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawPaint(paint);
	}
	
	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback()
	{
		// Records whether startPreview has run, so that a later surface change stops the running
		// preview before resizing it.
		private boolean previewIsOn=false;
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			camera = Camera.open();
			
			//Check if the framerate is set and if so, set it
			if(fps != 0)
			{
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewFrameRate(fps);
				camera.setParameters(parameters);
			}
		}
		
		// Picks the supported size whose pixel area is closest to the requested area, measured as
		// a ratio that never exceeds 1. For 800x480 (384000 pixels), 640x480 scores 0.8 and
		// 1280x720 scores 384000/921600, about 0.42, so 640x480 wins. On a tie the earlier size is
		// kept.
		private Camera.Size getBestPreviewSize(Camera.Parameters parameters,
				int preferredWidth, int preferredHeight)
		{
			Camera.Size bestFit = null;
			float bestFitness = 0, fitness;
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			
			for(int i = 0; i < previewSizes.size(); i++)
			{
				Camera.Size current = previewSizes.get(i);
				fitness = (float) (current.width * current.height) /
						(preferredWidth * preferredHeight);
				if(fitness > 1)
					fitness = (float) (preferredWidth * preferredHeight) /
							(current.width * current.height);
				
				if(fitness > bestFitness)
				{
					bestFitness = fitness;
					bestFit = current;
				}
			}
			
			return bestFit;
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int w, int h)
		{
			if(previewIsOn)
				camera.stopPreview();
			
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size bestSize = getBestPreviewSize(parameters, w, h);
			parameters.setPreviewSize(bestSize.width, bestSize.height);
			camera.setParameters(parameters);
			
			try
			{
				camera.setPreviewDisplay(holder);
			}
			catch (Exception e)
			{
				Toast toast = Toast.makeText(context,
						"Error while setting preview display.",
						 Toast.LENGTH_LONG);
				toast.show();
			}
			camera.startPreview();
			
			previewIsOn = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			camera.stopPreview();
			// Releasing the camera here frees it for other users, and nulling the field marks it
			// closed so setPreviewFrameRate only stores the rate.
			camera.release();
			camera=null;
			previewIsOn = false;
		}
	};
}
