/*
 * Registers one listener for the default accelerometer and the default magnetic field sensor, and
 * keeps a copy of each sensor's latest reading. getRotationMatrix builds a 4x4 matrix from both
 * readings on demand. The listener writes the fields that getRotationMatrix reads, so each frame
 * uses whichever readings arrived last.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/*
 * LocalOrientationHandler follows the phone's own orientation through its accelerometer and
 * magnetic field sensor.
 */
public class LocalOrientationHandler implements VROrientationHandler
{
	/**
	 * Null until the first accelerometer event; nothing resets it afterwards.
	 */
	private float[] gravity = null;
	private float[] geomagnetic = null;
	
	public LocalOrientationHandler(Context context)
	{
		SensorManager sensorManager =
				(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * @return a new array on each call, so callers may change it. It is the identity until both
	 * 		sensors have reported, or while their readings give no rotation.
	 */
	@Override
	public float[] getRotationMatrix()
	{
		// Sixteen zeroed entries, so getRotationMatrix fills the 4x4 form rather than the 3x3 one.
		float[] matrix = new float[16];
		// A failed call leaves the matrix untouched.
		if(gravity == null || geomagnetic == null
				|| !SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic))
			matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
		return matrix;
	}
	
	/**
	 * Instance initialisers run before the constructor body, so the listener passed to
	 * registerListener is already set despite being declared later.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Cloned because the framework may reuse an event's values array for later events.
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				gravity = event.values.clone();
			else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				geomagnetic = event.values.clone();
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};
}
