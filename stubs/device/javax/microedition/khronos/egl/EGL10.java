/*
 * Device stand-in, on the test class path before android-all: the EGL interface with its
 * EGL_NO_* objects as plain objects, since android-all's need the JNI of a real device. The int
 * constants are left out; the compiler copies them into the classes that use them.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
	EGLContext EGL_NO_CONTEXT = new EGLContext() {
		public javax.microedition.khronos.opengles.GL getGL() {
			return null;
		}
	};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

	boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list);

	EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

	boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config);

	EGLContext eglGetCurrentContext();

	EGLDisplay eglGetCurrentDisplay();

	EGLSurface eglGetCurrentSurface(int readdraw);

	EGLDisplay eglGetDisplay(Object native_display);

	int eglGetError();

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value);

	String eglQueryString(EGLDisplay display, int name);

	boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value);

	boolean eglReleaseThread();

	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

	boolean eglTerminate(EGLDisplay display);

	boolean eglWaitGL();

	boolean eglWaitNative(int engine, Object bindTarget);
}
