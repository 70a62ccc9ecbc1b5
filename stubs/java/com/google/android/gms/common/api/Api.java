// Stand-in for Google Play services (com.google.android.gms.common.api.Api), which no Maven registry
// serves: names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
	private final String _name;

	public Api(String name) {
		_name = name;
	}
}
