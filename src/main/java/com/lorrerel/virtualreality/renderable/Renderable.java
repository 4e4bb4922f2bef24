package com.lorrerel.virtualreality.renderable;

import javax.microedition.khronos.opengles.GL10;

/*
 * Implementors of Renderable draw themselves into the scene.
 */
public interface Renderable
{
	/**
	 * Called once per frame on the GL thread, under the view's modelview matrix.
	 */
	public abstract void render(GL10 gl);
}
