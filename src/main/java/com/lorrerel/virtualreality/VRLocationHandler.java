/*
 * Separate getters, so a position may change between the three calls.
 */
package com.lorrerel.virtualreality;

/*
 * Gives the viewer's position in the scene.
 */
public interface VRLocationHandler
{
	public abstract float getX();
	
	public abstract float getY();
	
	public abstract float getZ();
}
