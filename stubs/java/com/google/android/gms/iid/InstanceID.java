// Stand-in for Google Play services' instance ID (com.google.android.gms.iid.InstanceID), which no
// Maven registry serves. No Google server hands out tokens here: each token is a random value made on
// first use and kept in the app's private preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "com.google.android.gms.iid.standin";

	private final SharedPreferences _prefs;

	private InstanceID(Context context) {
		_prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		return getToken(authorizedEntity, scope, null);
	}

	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || scope == null) {
			throw new IOException("INVALID_PARAMETERS");
		}
		return getOrCreate("token|" + authorizedEntity + "|" + scope);
	}

	private String getOrCreate(String key) {
		String value = _prefs.getString(key, null);
		if (value == null) {
			value = UUID.randomUUID().toString().replace("-", "");
			_prefs.edit().putString(key, value).apply();
		}
		return value;
	}
}
