package de.zallaza.numbersalad;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
