// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient), which no Maven
// registry serves. There is no Play services process here: connect() succeeds on the main looper as
// soon as the context has a LocationManager (the only API served), else it reports API_UNAVAILABLE.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context _context;
		private final List<Api> _apis = new ArrayList<>();
		private final List<ConnectionCallbacks> _callbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> _failedListeners = new ArrayList<>();

		public Builder(Context context) {
			_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder addApi(Api api) {
			_apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			_callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			_failedListeners.add(listener);
			return this;
		}

		/**
		 * build() here accepts a builder to which no API was added, and it ignores which APIs were
		 * added. Play services' build() throws IllegalArgumentException when addApi() was never
		 * called.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

	private final Context _context;
	private final List<ConnectionCallbacks> _callbacks;
	private final List<OnConnectionFailedListener> _failedListeners;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private int _state = DISCONNECTED;

	private GoogleApiClient(Builder builder) {
		_context = builder._context;
		_callbacks = new ArrayList<>(builder._callbacks);
		_failedListeners = new ArrayList<>(builder._failedListeners);
	}

	public Context getContext() {
		return _context;
	}

	public boolean isConnected() {
		return _state == CONNECTED;
	}

	public boolean isConnecting() {
		return _state == CONNECTING;
	}

	public void connect() {
		if (_state != DISCONNECTED) {
			return;
		}
		_state = CONNECTING;
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if (_state != CONNECTING) {
					return;
				}
				if (_context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
					_state = CONNECTED;
					for (ConnectionCallbacks callbacks : _callbacks) {
						callbacks.onConnected(null);
					}
				} else {
					_state = DISCONNECTED;
					ConnectionResult result = new ConnectionResult(ConnectionResult.API_UNAVAILABLE, "no location service");
					for (OnConnectionFailedListener listener : _failedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		_state = DISCONNECTED;
	}
}
