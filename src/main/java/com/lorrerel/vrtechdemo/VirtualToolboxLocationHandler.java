/*
 * Returns the coordinates of a stored vector, which starts at the origin and is replaced as a
 * whole by setPosition.
 */
package com.lorrerel.vrtechdemo;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.VRLocationHandler;

/*
 * Keeps the viewer where the menu puts it, starting at the room's centre.
 */
public class VirtualToolboxLocationHandler implements VRLocationHandler
{
	private MathVector position = new MathVector(0, 0, 0);
	
	public void setPosition(MathVector position)
	{
		// Keeps the reference, so later edits to that vector's fields move the viewer as well.
		this.position = position;
	}
	
	@Override
	public float getX()
	{
		return position.x;
	}
	
	@Override
	public float getY()
	{
		return position.y;
	}
	
	@Override
	public float getZ()
	{
		return position.z;
	}
}
