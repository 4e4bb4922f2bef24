/*
 * Starts the VirtualCompass activity under Robolectric and plays the GL thread's part by calling
 * the view's renderer with a RecordingGL. The tests then check the calls recorded during single
 * frames. Helpers pick calls by name, read buffer contents, and take the first rotation and
 * translation of a frame. Sensor tests add fake sensors before start and send readings through the
 * shadow SensorManager.
 */
package com.lorrerel.vrtechdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.VirtualRealityView;
import com.lorrerel.virtualreality.light.SceneAttachedLight;

import glstub.RecordingGL;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VirtualCompassTest
{
	/**
	 * The column-major 4x4 identity, which the orientation handler gives before both sensors have
	 * reported.
	 */
	static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	
	VirtualCompass activity;
	VirtualRealityView vrView;
	GLSurfaceView.Renderer renderer;
	/**
	 * JUnit makes one instance per test, so each test gets its own recorder and its texture names
	 * start at 1.
	 */
	RecordingGL driver = new RecordingGL();
	
	void start()
	{
		activity = Robolectric.buildActivity(VirtualCompass.class).setup().get();
		vrView = (VirtualRealityView) activity.findViewById(R.id.vrView);
		// No GL thread runs under Robolectric, so the test plays its part.
		renderer = ReflectionHelpers.getField(vrView, "mRenderer");
		// Surface creation runs the texture uploads and GL setup that the first test checks;
		// onSurfaceChanged with 800x480 sets the viewport.
		renderer.onSurfaceCreated(driver.gl, null);
		renderer.onSurfaceChanged(driver.gl, 800, 480);
	}
	
	List<RecordingGL.Call> drawFrame()
	{
		// Cleared first, so the calls hold only this frame and the helpers that take the first
		// match do not see setup calls.
		driver.calls.clear();
		renderer.onDrawFrame(driver.gl);
		return driver.calls;
	}
	
	static List<RecordingGL.Call> named(List<RecordingGL.Call> calls, String name)
	{
		List<RecordingGL.Call> named = new ArrayList<RecordingGL.Call>();
		for(RecordingGL.Call call : calls)
			if(call.name.equals(name))
				named.add(call);
		return named;
	}
	
	/** The argument at the given index of each call of that name. */
	static List<Object> arguments(List<RecordingGL.Call> calls, String name, int index)
	{
		List<Object> arguments = new ArrayList<Object>();
		for(RecordingGL.Call call : named(calls, name))
			arguments.add(call.args[index]);
		return arguments;
	}
	
	/** Picks a menu item as the framework does, from the menu that the activity inflates. */
	void select(int id, String title)
	{
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(title, menu.findItem(id).getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}
	
	static float[] floats(Object buffer)
	{
		// A duplicate reads from the buffer's current position to its limit without moving the
		// original's position.
		FloatBuffer floatBuffer = ((FloatBuffer) buffer).duplicate();
		float[] values = new float[floatBuffer.remaining()];
		floatBuffer.get(values);
		return values;
	}
	
	/** The view's shift: the first translation of a frame, right after its rotation. */
	static float[] shift(List<RecordingGL.Call> frame)
	{
		Object[] args = named(frame, "glTranslatef").get(0).args;
		return new float[] {(Float) args[0], (Float) args[1], (Float) args[2]};
	}
	
	static float[] rotation(List<RecordingGL.Call> frame)
	{
		// Copies the recorded array, since the code that passed it may change it afterwards.
		return ((float[]) named(frame, "glMultMatrixf").get(0).args[0]).clone();
	}
	
	@Test
	public void startsFullScreenAndDrawsTheTexturedRoom()
	{
		start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		
		// Surface creation: the room's four textures, then the picture's.
		assertEquals(List.of(1, 2, 3, 4, 5), arguments(driver.calls, "glBindTexture", 1));
		assertEquals(List.of(GL10.GL_LEQUAL), arguments(driver.calls, "glDepthFunc", 0));
		assertTrue(arguments(driver.calls, "glEnable", 0)
				.containsAll(List.of(GL10.GL_TEXTURE_2D, GL10.GL_DEPTH_TEST)));
		assertEquals(List.of(0, 0, 800, 480), List.of(named(driver.calls, "glViewport").get(0).args));
		
		// A frame: the window wall at y = -10 is drawn with the third texture, the window's.
		Object texture = null;
		boolean windowWallDrawn = false;
		List<RecordingGL.Call> frame = drawFrame();
		for(RecordingGL.Call call : frame)
		{
			if(call.name.equals("glBindTexture"))
				texture = call.args[1];
			// Twelve floats make one four-vertex quad of three floats each; the y values sit at
			// indices 1, 4, 7 and 10.
			if(call.name.equals("glVertexPointer") && floats(call.args[3]).length == 12)
			{
				float[] vertices = floats(call.args[3]);
				if(vertices[1] == -10 && vertices[4] == -10 && vertices[7] == -10
						&& vertices[10] == -10)
				{
					// texture holds the last name bound before this vertex pointer, and the name 3
					// is the third one generated.
					assertEquals(3, texture);
					windowWallDrawn = true;
				}
			}
		}
		assertTrue(windowWallDrawn);
		// Without sensor readings the handler gives the identity, and the viewer starts with no
		// shift.
		assertArrayEquals(IDENTITY, rotation(frame), 0);
		assertArrayEquals(new float[] {0, 0, 0}, shift(frame), 0);
	}
	
	@Test
	public void menuMovesTheViewer()
	{
		start();
		select(R.id.compass, "Compass");
		assertArrayEquals(new float[] {-5, -5, 3}, shift(drawFrame()), 0);
		select(R.id.clock, "Clock");
		assertArrayEquals(new float[] {5, 0, -3}, shift(drawFrame()), 0);
		select(R.id.window, "Window");
		assertArrayEquals(new float[] {0, 5, 0}, shift(drawFrame()), 0);
	}
	
	@Test
	public void flattrMeShowsTheDialogWithALink()
	{
		start();
		select(R.id.flattrMe, "Flattr Me!");
		
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Flattr Me!", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).isCancelable());
		TextView contactInformation = (TextView) dialog.findViewById(R.id.contactInformation);
		Spanned text = (Spanned) contactInformation.getText();
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("https://flattr.com",
				text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
	}
	
	/**
	 * Gravity lies mostly along z and the field has a vertical part; getRotationMatrix succeeds
	 * for these values, as expectedRotation asserts.
	 */
	static final float[] GRAVITY = {1, 2, 9}, GEOMAGNETIC = {20, 5, -40};
	
	static float[] expectedRotation()
	{
		float[] expected = new float[16];
		// The expected matrix comes from the same static call the handler makes, so the test does
		// not restate the math.
		assertTrue(SensorManager.getRotationMatrix(expected, null, GRAVITY, GEOMAGNETIC));
		return expected;
	}
	
	static SensorManager sensorManager()
	{
		return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	}
	
	/** Adds the two sensors, then starts the activity. */
	void startWithSensors()
	{
		// The sensors must exist before start, since the handler's constructor registers with the
		// default sensors.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		start();
	}
	
	static void send(int type, float[] values)
	{
		Sensor sensor = sensorManager().getDefaultSensor(type);
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}
	
	@Test
	public void sensorReadingsTurnTheView()
	{
		startWithSensors();
		send(Sensor.TYPE_ACCELEROMETER, GRAVITY);
		// Only gravity has arrived, so the handler still returns the identity.
		assertArrayEquals(IDENTITY, rotation(drawFrame()), 0);
		send(Sensor.TYPE_MAGNETIC_FIELD, GEOMAGNETIC);
		assertArrayEquals(expectedRotation(), rotation(drawFrame()), 0);
	}
	
	@Test
	public void invertedHandlerNegatesTheMatrix()
	{
		startWithSensors();
		// This handler is created after the sensors exist, so it can register with them.
		vrView.setOrientationHandler(new InvertedLocalOrientationHandler(activity));
		send(Sensor.TYPE_ACCELEROMETER, GRAVITY);
		send(Sensor.TYPE_MAGNETIC_FIELD, GEOMAGNETIC);
		float[] negated = expectedRotation();
		for(int n = 0; n < negated.length; n++)
			negated[n] = -negated[n];
		assertArrayEquals(negated, rotation(drawFrame()), 0);
		// A second frame must give the same matrix, so the negation is not applied twice to a kept
		// array.
		assertArrayEquals(negated, rotation(drawFrame()), 0);
	}
	
	@Test
	public void compassPinSitsOnItsRing()
	{
		start();
		for(RecordingGL.Call call : named(drawFrame(), "glVertexPointer"))
		{
			float[] vertices = floats(call.args[3]);
			// 150 floats make 50 vertices of three floats each, the length that identifies the
			// compass's array.
			if(vertices.length == 150)
			{
				// Vertex 24 is the pin's bottom, right below vertex 32 at the same angle -π/8.
				assertEquals(vertices[96], vertices[72], 1e-6);
				assertEquals(vertices[97], vertices[73], 1e-6);
				// With a ring radius of 0.1, x = 0.1·cos(π/8) ≈ 0.0924.
				assertEquals(0.1f * (float) Math.cos(-Math.PI / 8), vertices[72], 1e-6);
				return;
			}
		}
		throw new AssertionError("no compass drawn");
	}
	
	@Test
	public void clockHandsShowTheTime()
	{
		start();
		Calendar before, after;
		List<RecordingGL.Call> rotations;
		// Redraws until the second did not change during the frame, so before holds the time the
		// hands were drawn for, and the hour and minute cannot have changed either.
		do
		{
			before = Calendar.getInstance();
			rotations = named(drawFrame(), "glRotatef");
			after = Calendar.getInstance();
		}
		while(before.get(Calendar.SECOND) != after.get(Calendar.SECOND));
		
		int hour = before.get(Calendar.HOUR), minute = before.get(Calendar.MINUTE);
		assertEquals(3, rotations.size());
		// The hour hand turns 30° per hour plus 0.5° per minute on Calendar.HOUR's 0 to 11 scale,
		// so 3:20 gives 90 + 10 = 100.
		assertEquals(30 * hour + minute / 2f, (Float) rotations.get(0).args[0], 1e-3);
		// The minute and second hands turn 6° per unit, so 20 minutes gives 120.
		assertEquals(6f * minute, (Float) rotations.get(1).args[0], 0);
		assertEquals(6f * before.get(Calendar.SECOND), (Float) rotations.get(2).args[0], 0);
		assertEquals(List.of(-1f, 0f, 0f), List.of(rotations.get(0).args).subList(1, 4));
	}
	
	@Test
	public void lightsArePlacedBeforeOrAfterTheViewTransform()
	{
		start();
		SceneAttachedLight cameraLight = new SceneAttachedLight(GL10.GL_LIGHT0, new MathVector(0, 0, 1));
		cameraLight.setDiffuse(1, 1, 1, 1);
		SceneAttachedLight sceneLight = new SceneAttachedLight(GL10.GL_LIGHT1, new MathVector(1, 2, 3));
		vrView.addCameraAttachedLight(cameraLight);
		vrView.addSceneAttachedLight(sceneLight);
		
		List<String> order = new ArrayList<String>();
		for(RecordingGL.Call call : drawFrame())
			if(call.name.equals("glLightfv"))
				order.add((call.args[0].equals(GL10.GL_LIGHT0) ? "camera " : "scene ") + call.args[1]);
			else if(call.name.equals("glMultMatrixf") || call.name.equals("glTranslatef"))
				order.add(call.name);
		// The camera light's calls come before the rotation and the shift, so it stays fixed to
		// the viewer; the scene light's position follows them and moves with the scene.
		assertEquals(List.of("camera " + GL10.GL_POSITION, "camera " + GL10.GL_DIFFUSE,
				"glMultMatrixf", "glTranslatef", "scene " + GL10.GL_POSITION),
				order.subList(0, 5));
		
		sceneLight.setPosition(new MathVector(4, 5, 6));
		List<RecordingGL.Call> lights = named(drawFrame(), "glLightfv");
		// The third glLightfv is the scene light's, because the camera light makes two calls
		// first.
		assertEquals(GL10.GL_LIGHT1, lights.get(2).args[0]);
		// A fourth value of 1 marks a positional light in OpenGL.
		assertArrayEquals(new float[] {4, 5, 6, 1}, floats(lights.get(2).args[2]), 0);
	}
}
