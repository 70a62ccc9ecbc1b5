// Stand-in for Google Play services (com.google.android.gms.location.LocationRequest), which no Maven
// registry serves: the update interval and accuracy a caller asks the fused provider for.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long _interval = 3600000;
	private long _fastestInterval = 600000;
	private int _priority = PRIORITY_BALANCED_POWER_ACCURACY;

	public LocationRequest setInterval(long millis) {
		_interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		_fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		_priority = priority;
		return this;
	}

	public long getInterval() {
		return _interval;
	}

	public long getFastestInterval() {
		return _fastestInterval;
	}

	public int getPriority() {
		return _priority;
	}
}
