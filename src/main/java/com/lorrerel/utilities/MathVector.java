/*
 * Holds three public, mutable coordinates; holders elsewhere keep the same object rather than a
 * copy.
 */
package com.lorrerel.utilities;

/**
 * A point or direction in three dimensions.
 */
public class MathVector
{
	public float x, y, z;
	
	public MathVector(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
