package de.zallaza.numbersalad;

/**
 * Easing functions: the value at time t of a move from start by change that lasts duration.
 */
public class Animation
{
	/**
	 * Fast at first, slowing down to the end.
	 */
	public static float easeOutQuad(double t, double start, double change, double duration)
	{
		t /= duration;
		return (float) (-change * t * (t - 2) + start);
	}
	
	/**
	 * Slow at first, speeding up to the end.
	 */
	public static float easeInQuad(double t, double start, double change, double duration)
	{
		t /= duration;
		return (float) (change * t * t + start);
	}
}
