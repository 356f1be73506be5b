package com.solvovo.lwp.superwallpaperfree;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wallpaper service whose engines draw with OpenGL ES 1.x on a thread of their own. The engine
 * hands the surface callbacks to the thread. Hidden, it pauses: the thread lets go of its EGL
 * surface and context. Shown again, the thread makes new ones, so the renderer gets
 * onSurfaceCreated and onSurfaceChanged again before its next frame.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {

		public static final int RENDERMODE_WHEN_DIRTY = 0;
		GLThread mGLThread;

		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		// Frames are drawn only on requestRender() or after a size change, the one mode the
		// callers set.
		public void setRenderMode(int renderMode) {
		}

		public void requestRender() {
			mGLThread.requestRender();
		}

		public void onPause() {
			mGLThread.onPause();
		}

		public void onResume() {
			mGLThread.onResume();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				onPause();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mGLThread.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mGLThread.onWindowResize(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mGLThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			mGLThread.requestExitAndWait();
			super.onDestroy();
		}
	}

	/**
	 * Owns the EGL display, config, context and window surface and calls the renderer. The
	 * engine's calls only change the fields below and wake it.
	 */
	static class GLThread extends Thread {

		private final Renderer mRenderer;
		private final EGLConfigChooser mConfigChooser = new EGLConfigChooser() {
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				EGLConfig[] configs = new EGLConfig[1];
				egl.eglChooseConfig(display, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE }, configs, 1, new int[1]);
				return configs[0];
			}
		};
		private final EGLContextFactory mContextFactory = new EGLContextFactory() {
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
			}

			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
				egl.eglDestroyContext(display, context);
			}
		};
		private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();

		private SurfaceHolder mHolder;
		private boolean mDone, mPaused, mRequestRender, mSizeChanged;
		private int mWidth, mHeight;

		private EGL10 mEgl;
		private EGLDisplay mDisplay;
		private EGLConfig mConfig;
		private EGLContext mContext;
		private EGLSurface mSurface;
		private GL10 mGl;

		GLThread(Renderer renderer) {
			mRenderer = renderer;
		}

		@Override
		public void run() {
			mEgl = (EGL10) EGLContext.getEGL();
			mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			mEgl.eglInitialize(mDisplay, new int[2]);
			mConfig = mConfigChooser.chooseConfig(mEgl, mDisplay);
			synchronized (this) {
				try {
					while (!mDone) {
						if (mPaused || mHolder == null) {
							releaseSurface();
							notifyAll();
							wait();
						} else if (mRequestRender || mSizeChanged) {
							drawFrame();
						} else {
							wait();
						}
					}
				} catch (InterruptedException e) {
				}
				releaseSurface();
				mEgl.eglTerminate(mDisplay);
			}
		}

		private void drawFrame() {
			boolean sizeChanged = mSizeChanged;
			mRequestRender = false;
			mSizeChanged = false;
			if (mSurface == null) {
				mContext = mContextFactory.createContext(mEgl, mDisplay, mConfig);
				mSurface = mSurfaceFactory.createWindowSurface(mEgl, mDisplay, mConfig, mHolder);
				mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
				mGl = (GL10) mContext.getGL();
				mRenderer.onSurfaceCreated(mGl, mConfig);
				sizeChanged = true;
			}
			if (sizeChanged) {
				mRenderer.onSurfaceChanged(mGl, mWidth, mHeight);
			}
			mRenderer.onDrawFrame(mGl);
			mEgl.eglSwapBuffers(mDisplay, mSurface);
		}

		private void releaseSurface() {
			if (mSurface != null) {
				mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mSurfaceFactory.destroySurface(mEgl, mDisplay, mSurface);
				mContextFactory.destroyContext(mEgl, mDisplay, mContext);
				mSurface = null;
			}
		}

		synchronized void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			notifyAll();
		}

		synchronized void onWindowResize(int width, int height) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			notifyAll();
		}

		// The surface goes away when this returns, so it waits until the thread has let go of it.
		synchronized void surfaceDestroyed() {
			mHolder = null;
			notifyAll();
			while (mSurface != null && isAlive()) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		synchronized void requestRender() {
			mRequestRender = true;
			notifyAll();
		}

		synchronized void onPause() {
			mPaused = true;
			notifyAll();
		}

		synchronized void onResume() {
			mPaused = false;
			mRequestRender = true;
			notifyAll();
		}

		void requestExitAndWait() {
			synchronized (this) {
				mDone = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}
}
