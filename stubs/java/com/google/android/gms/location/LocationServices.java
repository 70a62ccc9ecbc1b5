// Stand-in for Google Play services (com.google.android.gms.location.LocationServices), which no Maven
// registry serves: the location API handle and the fused provider, here handing on to the platform
// LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
	public static final Api API = new Api("LocationServices.API");
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() { }
}
