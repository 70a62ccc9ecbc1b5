package com.evvevan.app.util.map;

public final class MathUtil {

	private MathUtil() { }

	/**
	 * Wraps n into [min, max] by adding or subtracting the span max - min.
	 */
	public static double wrap(double n, double min, double max) {
		return Projection.wrap(n, min, max, max - min);
	}

	public static float clamp(float x, float low, float high) {
		return x < low ? low : (x > high ? high : x);
	}
}
