/*
 * Stand-in for the device's EGL and GL (test class path only, ahead of android-all): the real ones
 * are native and can't run off a device. getEGL() hands out an EGL10 whose display, config, window
 * surfaces and contexts are plain objects; each context's GL10 draws nothing. Every call made on
 * them goes into Calls as "name(arguments)", so a run can tell what was drawn: textures made and
 * bound, quads drawn and where, buffers swapped. glGenTextures hands out new texture names.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {

	public static final List<String> Calls = Collections.synchronizedList(new ArrayList<String>());
	private static int textures;

	private static final InvocationHandler RECORD = (proxy, method, args) -> {
		Object result = method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? (Object) 0 : null;
		switch (method.getName()) {
		case "eglGetDisplay":
			result = new EGLDisplay() {};
			break;
		case "eglChooseConfig":
			((EGLConfig[]) args[2])[0] = new EGLConfig() {};
			break;
		case "eglCreateContext":
			result = new EGLContext() {
				final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, EGLContext.RECORD);

				public GL getGL() {
					return gl;
				}
			};
			break;
		case "eglCreateWindowSurface":
			result = new EGLSurface() {};
			break;
		case "glGenTextures":
			for (int i = 0; i < (Integer) args[0]; i++) {
				((int[]) args[1])[(Integer) args[2] + i] = ++textures;
			}
		}
		StringBuilder call = new StringBuilder(method.getName()).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i] instanceof int[] ? Arrays.toString((int[]) args[i]) : args[i]);
		}
		Calls.add(call.append(')').toString());
		return result;
	};

	private static final EGL10 EGL = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, RECORD);

	public static EGL getEGL() {
		return EGL;
	}

	public abstract GL getGL();
}
