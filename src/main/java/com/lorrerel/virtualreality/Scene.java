/*
 * Implementations draw everything in one render call, given the caller's GL10.
 */
package com.lorrerel.virtualreality;

import javax.microedition.khronos.opengles.GL10;

/*
 * What a VirtualRealityView draws each frame, after the view transform and the lights.
 */
public interface Scene
{
	public abstract void render(GL10 gl);
}
