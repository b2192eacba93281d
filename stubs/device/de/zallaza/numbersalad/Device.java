/*
 * Stand-in for the device and its renderer under Robolectric, for the tests and the start example.
 * GL is a GL10/GL11 that answers what libGDX asks (ids, sizes, a renderer name) and draws
 * nothing; the caller's thread does the GL thread's part: surface created and changed to the
 * game's 720x1280, then one onDrawFrame per frame, 1/60 s apart on Robolectric's clock. Touches
 * and keys go through the activity's game view and reach the game on the next frame.
 */
package de.zallaza.numbersalad;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;

public class Device {

	public static final int WIDTH = 720, HEIGHT = 1280;

	private static int sNextId = 1;

	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("glGetString")) {
					return "Device stand-in";
				}
				if (name.equals("glGenTextures") || name.equals("glGenBuffers") || name.equals("glGetIntegerv")) {
					int value = name.equals("glGetIntegerv") ? 4096 : sNextId++;
					if (args[1] instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer) args[1];
						buffer.put(buffer.position(), value);
					} else {
						((int[]) args[1])[(Integer) args[2]] = value;
					}
				}
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type == int.class ? 0 : null;
			});

	public final MainActivity activity;
	private final AndroidGraphics mGraphics;
	private final Field mLastFrameTime;
	private long mDownTime;

	/**
	 * Starts MainActivity and its surface.
	 */
	public Device() {
		// This device, unlike OpenGL ES 1.0, takes textures of any size.
		Texture.setEnforcePotImages(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mGraphics = (AndroidGraphics) activity.getGraphics();
		mGraphics.onSurfaceCreated(GL, new EGLConfig() {});
		mGraphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
		try {
			mLastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
		mLastFrameTime.setAccessible(true);
	}

	/**
	 * Draws n frames; each is 1/60 s after the one before on the game's clock, while a
	 * millisecond of real time lets libGDX's loader thread go on.
	 */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			SystemClock.sleep(16);
			try {
				Thread.sleep(1);
				mLastFrameTime.setLong(mGraphics, System.nanoTime() - 1000000000L / 60);
			} catch (InterruptedException | IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			mGraphics.onDrawFrame(GL);
		}
	}

	public void seconds(double s) {
		frames((int) (s * 60));
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		MotionEvent event = MotionEvent.obtain(mDownTime, now, action, x, y, 0);
		mGraphics.getView().dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int keycode) {
		View view = mGraphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frames(1);
	}

	/**
	 * Runs r while a GL thread draws frames, as Android's does while the activity pauses or ends:
	 * libGDX waits for a frame there.
	 */
	public void whileDrawing(Runnable r) {
		AtomicBoolean done = new AtomicBoolean(false);
		Thread gl = new Thread(() -> {
			while (!done.get()) {
				mGraphics.onDrawFrame(GL);
				Thread.yield();
			}
		});
		gl.start();
		try {
			r.run();
		} finally {
			done.set(true);
			try {
				gl.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
