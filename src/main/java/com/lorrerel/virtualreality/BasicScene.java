/*
 * Keeps renderables in a growing list and draws each one on every render call, in insertion order.
 * An object added twice is drawn twice.
 */
package com.lorrerel.virtualreality;

import com.lorrerel.virtualreality.renderable.Renderable;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/*
 * BasicScene renders its renderables in the order they were added.
 */
public class BasicScene implements Scene
{
	private Vector<Renderable> renderables = new Vector<Renderable>();
	
	public void addRenderable(Renderable renderable)
	{
		renderables.add(renderable);
	}
	
	@Override
	public void render(GL10 gl)
	{
		for(int i=0; i<renderables.size(); i++)
			renderables.elementAt(i).render(gl);
	}
}
