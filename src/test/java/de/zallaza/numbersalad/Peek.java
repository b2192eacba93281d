package de.zallaza.numbersalad;

import java.lang.reflect.Field;

import org.junit.Assume;

/**
 * Reads and sets the private state of the game's classes by reflection, and skips what needs
 * libGDX's JVM natives where they don't exist.
 */
public class Peek {

	public static Object get(Object o, String name) {
		try {
			return field(o instanceof Class ? (Class<?>) o : o.getClass(), name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Starts the game in English or in the default locale that the test set, and waits for the
	 * main menu to become active.
	 */
	public static Device start() {
		assumeNatives();
		try {
			Field instance = LanguagesManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Device device = new Device();
		settle(device);
		device.seconds(1.5);
		return device;
	}

	public static NumberSalad game(Device device) {
		return (NumberSalad) device.activity.getApplicationListener();
	}

	public static Object state(Device device) {
		return get(game(device), "mCurrentState");
	}

	/**
	 * Draws frames until the screen that shows has its assets, for at most 30 s of real time.
	 */
	public static void settle(Device device) {
		NumberSalad game = game(device);
		long end = System.currentTimeMillis() + 30000;
		device.frames(1);
		while (get(game, "mNextState") != null || screen(game).matches(".* (Loading|loaded=false).*")) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still loading: " + screen(game));
			}
			device.frames(1);
		}
	}

	/**
	 * libGDX 0.9.9 has JVM natives for x86 only; the game can't start elsewhere.
	 */
	public static void assumeNatives() {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 has JVM natives for x86 only, not for " + arch,
				arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386"));
	}

	/**
	 * The screen that shows and its stage; for a game also points, time left and target.
	 */
	public static String screen(NumberSalad game) {
		Object state = get(game, "mCurrentState");
		if (state == null) {
			return "none";
		}
		String text = state.getClass().getSimpleName();
		try {
			text += " " + get(state, "mState");
		} catch (AssertionError e) {
			text += " loaded=" + get(state, "mLoaded");
		}
		if (state instanceof StateGame || state instanceof StateGameTimeHunter) {
			text += String.format(" points=%s time=%.1f target=%s", get(state, "mPoints"),
					(Double) get(state, "mRemainingTime"), get(state, "mSearchedNumber"));
		}
		return text;
	}
}
