package com.evvevan.app.util.map;

public class DegreeUtil {

	/**
	 * Get the difference between two angles in degrees. Due to the characteristics of a circle
	 * the angles are picked correctly, so 20 degrees to 350 degrees returns a difference of 30
	 * degrees, rahter than 330 degrees difference.
	 * @param angDeg1 angle 1 in degrees.
	 * @param angDeg2 angle 2 in degrees.
	 * @return The angle difference.
	 */
	public static double difference(double angDeg1, double angDeg2) {
		// The result is angDeg2 minus angDeg1, wrapped into [-180, 180], so argument order sets
		// the sign.
		return MathUtil.wrap(angDeg2 - angDeg1, -180., 180.);
	}
	
	/**
	 * Get the difference between two angles in degrees on a more limited interval of [0 ... 360]
	 * in stead of [-180 ... 180]. Again are the angles picked correctly.
	 * @param angDeg1 angle 1 in degrees.
	 * @param angDeg2 angle 2 in degrees.
	 * @return The angle difference.
	 */
	public static double difference360(double angDeg1, double angDeg2) {
		// Same subtraction as difference, but wrapped into [0, 360] instead of [-180, 180].
		return MathUtil.wrap(angDeg2 - angDeg1, 0., 360.);
	}
	
	/**
	 * Add two angles in degrees correctly. So adding 50 degrees to 350 degrees, returns 40 
	 * degrees. rahter than 360 degrees.
	 */
	public static double add360(double angDeg1, double angDeg2) {
		// E.g. 350 + 50 = 400, which wraps to 40.
		return MathUtil.wrap(angDeg1 + angDeg2, 0., 360.);
	}
	
}
