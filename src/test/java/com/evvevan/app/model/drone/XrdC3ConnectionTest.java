package com.evvevan.app.model.drone;

import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.Botbox;
import com.evvevan.app.model.account.LoginRequest;
import com.evvevan.app.model.account.LoginResponseFromApi;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.net.EvvevanApiConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.C3Relay;
import standin.VehicleSim;

/** J16d: flying through the XRD over the C3 relay, and what happens without a valid login. */
@RunWith(RobolectricTestRunner.class)
public class XrdC3ConnectionTest {

	public static final long BOX_ID = 42;

	@Before
	public void setUp() throws Exception {
		startServers();
	}

	@After
	public void tearDown() {
		stopServers();
	}

	/** Starts the API, vehicle and C3 relay stand-ins that the XRD link runs through. */
	public static void startServers() throws Exception {
		ApiServer.start();
		VehicleSim.start();
		C3Relay.start();
	}

	/** Ends the link and the login, and stops the stand-ins. */
	public static void stopServers() {
		DroneManager.disconnect();
		UserLogin.clearLogin();
		C3Relay.stop();
		VehicleSim.stop();
		ApiServer.stop();
	}

	/** Logs in as the app's login screen does, through the app's own session API. */
	public static void login() {
		LoginResponseFromApi response = EvvevanApiConnection.Session.login(new LoginRequest(ApiServer.EMAIL, ApiServer.PASSWORD));
		UserLogin.setLogin(response.getToken(), response.getUserId());
	}

	/** Selects a drone profile whose connection is the test user's XRD, as the XRD list saves it. */
	public static void selectXrdProfile() {
		Botbox box = new Botbox();
		box.setId(BOX_ID);
		box.setName("XRD 1");
		box.setHardwareId(ApiServer.OWN_XRD_CODE);
		Connection connection = new Connection("XRD 1");
		connection.setBotBox(box);
		saveProfile(connection, true);
	}

	/** Logs in, connects through the XRD and waits for the vehicle and the XRD to be heard. */
	public static UserDrone connectThroughXrd() {
		login();
		selectXrdProfile();
		DroneManager.connect();
		waitFor(() -> DroneManager.getDrone().isConnected() && DroneManager.getDrone().hasLocation()
				&& DroneManager.getDrone().getAutopilot() != null
				&& DroneManager.getDrone().getXrd() != null && DroneManager.getDrone().getXrd().getHeartbeat() != null);
		return DroneManager.getDrone();
	}

	@Test
	public void loggedInTheVehicleAndTheXrdAreReachedThroughTheRelay() {
		UserDrone drone = connectThroughXrd();
		drone.arm();
		waitFor(VehicleSim::isArmed);
		drone.getXrd().sendSiteID("site-7");
		waitFor(() -> "site-7".equals(C3Relay.getXrd(BOX_ID).getSiteId()));
	}

	@Test
	public void aTokenTheServerDoesNotKnowIsRefusedAndTheDroneStaysConnecting() {
		UserLogin.setLogin("not-a-token", ApiServer.USER_ID);
		selectXrdProfile();
		int refused = C3Relay.getRefusedHandshakes();
		DroneManager.connect();
		waitFor(() -> C3Relay.getRefusedHandshakes() > refused);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserDrone.ConnectionState.CONNECTING, DroneManager.getDrone().getConnectionState());
		assertNull(C3Relay.getXrd(BOX_ID));
	}

	@Test
	public void loggedOutTheXrdConnectionIsRefused() {
		selectXrdProfile();
		DroneManager.connect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Corrupt profile data.", ShadowToast.getTextOfLatestToast());
		assertNull(DroneManager.getMavlinkConnection());
		assertTrue(DroneManager.getDrone() == null || !DroneManager.getDrone().isConnected());
	}
}
