// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging), which no Maven
// registry serves: only the token scope the registration asks InstanceID for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
