/*
 * Default EGL window surface factory. Creation retries every 10 ms until eglCreateWindowSurface
 * returns non-null, ignoring any thrown error or interruption, so the caller blocks until a
 * surface exists. Destruction goes straight to eglDestroySurface.
 */
package com.solvovo.lwp.superwallpaperfree;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        while (result == null) {
        	
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable t) {
            }
            finally {
                if (result == null) {
                    try{
                        Thread.sleep(10);
                    } catch(InterruptedException t ){
                    	
                    }
                }
            }
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
