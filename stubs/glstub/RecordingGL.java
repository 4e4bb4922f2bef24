package glstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's OpenGL ES driver, which is a device and is not rebuilt here. The GL10
 * it makes draws nothing: it records each call with its arguments in order, and hands out new
 * texture names on glGenTextures as a driver does.
 */
public class RecordingGL implements InvocationHandler
{
	public static class Call
	{
		public final String name;
		public final Object[] args;
		
		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}
	}
	
	public final List<Call> calls = new ArrayList<Call>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, this);
	private int nextTextureName = 1;
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if(method.getDeclaringClass() == Object.class)
			return method.getName().equals("equals") ? proxy == args[0]
					: method.getName().equals("hashCode") ? System.identityHashCode(proxy)
					: "RecordingGL";
		calls.add(new Call(method.getName(), args));
		if(method.getName().equals("glGenTextures"))
		{
			int n = (Integer) args[0], offset = (Integer) args[2];
			for(int i = 0; i < n; i++)
				((int[]) args[1])[offset + i] = nextTextureName++;
		}
		// glGetError answers GL_NO_ERROR; every other call returns nothing or null.
		return method.getReturnType() == int.class ? 0 : null;
	}
}

