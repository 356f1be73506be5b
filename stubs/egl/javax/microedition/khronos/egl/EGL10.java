/*
 * Stand-in for the device's EGL10 (test class path only, ahead of android-all): the real one's
 * object constants are native objects and can't be made off a device. It holds the members the
 * wallpaper's GL thread uses; EGLContext.getEGL() hands out its implementation.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {

	Object EGL_DEFAULT_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = null;
	EGLSurface EGL_NO_SURFACE = null;

	EGLDisplay eglGetDisplay(Object native_display);

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

	boolean eglTerminate(EGLDisplay display);
}
