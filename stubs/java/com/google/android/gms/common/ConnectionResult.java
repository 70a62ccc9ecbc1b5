// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which no Maven
// registry serves: the outcome of a failed GoogleApiClient connection, an error code and a message.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int API_UNAVAILABLE = 16;

	private final int _errorCode;
	private final String _message;

	public ConnectionResult(int errorCode, String message) {
		_errorCode = errorCode;
		_message = message;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + _errorCode + ", message=" + _message + "}";
	}
}
