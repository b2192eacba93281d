/*
 * Device stand-in, on the test class path before android-all: getEGL hands out an EGL without a
 * display that reports no configs, so libGDX takes its GL10 path and the GL stand-in draws.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") || method.getName().equals("eglGetConfigs")) {
					((int[]) args[args.length - 1])[0] = 0;
				}
				if (method.getName().equals("eglGetCurrentContext")) {
					return EGL10.EGL_NO_CONTEXT;
				}
				if (method.getName().equals("eglGetDisplay")) {
					return EGL10.EGL_NO_DISPLAY;
				}
				if (method.getReturnType() == boolean.class) {
					return !method.getName().equals("eglGetConfigAttrib");
				}
				return method.getReturnType() == int.class ? 0 : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
