package com.lorrerel.virtualreality.light;

import javax.microedition.khronos.opengles.GL10;

/*
 * Implementors of VRLight implement graphical operations of specific lights
 * such as point lights and directional lights.
 */
public interface VRLight
{
	/**
	 * Called once per frame on the GL thread, under the current modelview matrix.
	 */
	public abstract void render(GL10 gl);
}
