/*
 * Shows a fullscreen virtual reality view of a scene holding a compass, a clock, a textured
 * surface and the Room. View orientation comes from LocalOrientationHandler and viewer location
 * from a VirtualToolboxLocationHandler. Textures are uploaded in the view's init callback, once a
 * GL context exists. The options menu moves the viewer to preset points or opens a dialog.
 */
package com.lorrerel.vrtechdemo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.BasicScene;
import com.lorrerel.virtualreality.LocalOrientationHandler;
import com.lorrerel.virtualreality.VirtualRealityView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VirtualCompass extends Activity {
	/**
	 * Runs with a live GL context, which the static texture loaders need, and sets GL state that
	 * the whole scene shares.
	 */
	private VirtualRealityView.VRInitCallback vrInitCallback = new VirtualRealityView.VRInitCallback(){
		@Override
		public void init(GL10 gl, EGLConfig config) {

			gl.glColor4f(1, 1, 1, 1);

			Room.loadTexture(gl, VirtualCompass.this);
			TexturedSurface.loadTexture(gl, VirtualCompass.this);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			// With LEQUAL, a fragment whose depth equals the stored value still passes the depth
			// test.
			gl.glDepthFunc(GL10.GL_LEQUAL);

		}


	};
	VirtualToolboxLocationHandler locationHandler;
	Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        VirtualRealityView vrView = (VirtualRealityView)findViewById(R.id.vrView);
        LocalOrientationHandler orientationHandler = new LocalOrientationHandler(this);
        vrView.setOrientationHandler(orientationHandler);
        locationHandler = new VirtualToolboxLocationHandler();
        vrView.setLocationHandler(locationHandler);
        
        BasicScene scene = new BasicScene();
        scene.addRenderable(new Compass());
        scene.addRenderable(new Clock());
        TexturedSurface texturedSurface = new TexturedSurface();
        // y = 9.9 is 0.1 short of the y = +10 wall of the Room, which stays at the origin.
        texturedSurface.setPosition(new MathVector(0, 9.9f, 0));
        scene.addRenderable(texturedSurface);
        scene.addRenderable(new Room());
        vrView.setScene(scene);
        
        vrView.setVRInitCallback(vrInitCallback);
        
        // Created once here and reused by the menu for each showing; onDestroy dismisses it.
        dialog = new Dialog(this);
        dialog.setOwnerActivity(this);
    }

    @Override
    protected void onDestroy() {
        // An open dialog would leak its window past the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.compass:
	    	// Each preset lies inside the Room's -10 to 10 bounds on every axis.
	    	locationHandler.setPosition(new MathVector(5, 5, -3));
	        return true;
	    case R.id.clock:
	    	locationHandler.setPosition(new MathVector(-5, 0, 3));
	        return true;
	    case R.id.window:
	    	locationHandler.setPosition(new MathVector(0, -5, 0));
	        return true;
	    case R.id.flattrMe:
	    	dialog.setContentView(R.layout.flattr);
	    	dialog.setTitle("Flattr Me!");
	    	dialog.setCancelable(true);
	    	TextView contactInformation = (TextView) dialog.findViewById(R.id.contactInformation);
	    	// Turns web addresses in the contact text into tappable links.
	    	Linkify.addLinks(contactInformation, Linkify.WEB_URLS);
	    	dialog.show();
	    	return true;
	    default:
	        // Items not handled here go to the superclass handler.
	        return super.onOptionsItemSelected(item);
	    }
	}
}
