/*
 * Runs a token refresh twice against the API server, first logged out and then after a real login
 * through the session API. The server must hold the user's instance-ID token only after the second
 * refresh. refreshToken reproduces the system's refresh call and then runs the registration work
 * synchronously.
 */
package com.evvevan.app.util.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.LoginRequest;
import com.evvevan.app.model.account.LoginResponseFromApi;
import com.evvevan.app.net.EvvevanApiConnection;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EvvevanGCMRegistrationTest {

	@Before
	public void startServer() throws Exception {
		ApiServer.start();
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void tokenRefreshSendsTheTokenForTheLoggedInUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// Logged out: the refresh reaches the registration, which has no one to send it for.
		refreshToken(app);
		assertNull(ApiServer.gcmToken(ApiServer.USER_ID));

		LoginResponseFromApi login = EvvevanApiConnection.Session.login(new LoginRequest(ApiServer.EMAIL, ApiServer.PASSWORD));
		UserLogin.setLogin(login.getToken(), login.getUserId());
		refreshToken(app);

		// The expected token is read from InstanceID for this package with the GCM scope.
		String token = InstanceID.getInstance(app).getToken(app.getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
		assertNotNull(token);
		assertEquals(token, ApiServer.gcmToken(ApiServer.USER_ID));
	}

	/** What the system does on a token refresh, then the work of the service the listener starts. */
	private static void refreshToken(Application app) {
		// The listener service receives the InstanceID refresh action and one start command, which
		// is expected to start the registration intent service.
		Robolectric.buildService(EvvevanGCMRegistrationListenerService.class, new Intent(InstanceIDListenerService.ACTION))
				.create().startCommand(0, 1);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EvvevanGCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the intent service is built from that
		// intent and onHandleIntent is called directly on the test thread. The registration is
		// finished when this returns.
		Robolectric.buildService(EvvevanGCMRegistrationIntentService.class, started).create().get().onHandleIntent(started);
	}
}
