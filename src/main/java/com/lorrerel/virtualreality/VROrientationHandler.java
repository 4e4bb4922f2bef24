package com.lorrerel.virtualreality;

/*
 * Gives the viewer's orientation.
 */
public interface VROrientationHandler
{
	/**
	 * @return a 4x4 column-major matrix, 16 floats, that turns the scene about the viewer.
	 */
	public abstract float[] getRotationMatrix();
}
