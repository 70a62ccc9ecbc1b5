/*
 * Runs the XRD tools screen against the local servers with the drone connected through the XRD
 * over the C3 relay. Each test builds the activity after the connection is up and waits, through
 * waitFor, for text changes made by replies. The tests cover the camera list, connecting a camera,
 * clearing storage, taps after a disconnect, and a failed SD card clear.
 */
package com.evvevan.app;

import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.BOX_ID;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.connectThroughXrd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.XrdC3ConnectionTest;
import com.evvevan.app.model.status.StorageStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.C3Relay;
import standin.XrdSim;

/** The XRD tools screen, with the drone connected through the XRD over the C3 relay. */
@RunWith(RobolectricTestRunner.class)
public class BotBoxOverflowActivityTest {

	private ActivityController<BotBoxOverflowActivity> _controller;
	private BotBoxOverflowActivity _tools;
	private XrdSim _xrd;

	/**
	 * The connection must be up before the activity is built, since the screen reads the connected
	 * XRD when it starts.
	 */
	@Before
	public void setUp() throws Exception {
		XrdC3ConnectionTest.startServers();
		connectThroughXrd();
		// The simulated XRD behind BOX_ID, used to check what the app changed on it and to set its
		// state.
		_xrd = C3Relay.getXrd(BOX_ID);
		_controller = Robolectric.buildActivity(BotBoxOverflowActivity.class).setup();
		_tools = _controller.get();
	}

	@After
	public void tearDown() {
		XrdC3ConnectionTest.stopServers();
	}

	private String text(int id) {
		return ((TextView) _tools.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheXrdsCamerasConnectsOneAndClearsItsStorage() {
		ListView cameras = (ListView) _tools.findViewById(R.id.camera_list);
		// The list fills when the XRD answers, so the test waits for two entries; the second is
		// checked by its label.
		waitFor(() -> cameras.getAdapter().getCount() == 2);
		assertEquals("RX100 2 (online)", cameras.getAdapter().getItem(1));

		shadowOf(cameras).performItemClick(1);
		// Done only when the XRD reports the camera as connected and the status line shows it.
		waitFor(() -> "RX100 2".equals(_xrd.getConnectedCamera()) && text(R.id.camera_status).equals("Camera: RX100 2 CONNECTED"));

		_tools.findViewById(R.id.clear_camera_storage).performClick();
		waitFor(() -> text(R.id.clear_storage_result).equals("CAMERA storage cleared"));
		assertEquals(0, _xrd.getCameraPictures());
	}

	@Test
	public void ignoresACameraTappedAfterTheDroneDisconnected() {
		ListView cameras = (ListView) _tools.findViewById(R.id.camera_list);
		waitFor(() -> cameras.getAdapter().getCount() == 2);
		// Pausing before the disconnect and resuming after lets the screen refresh its state on
		// resume, which must then show that no XRD is connected.
		_controller.pause();
		DroneManager.disconnect();
		_controller.resume();
		assertEquals("No XRD connected", text(R.id.botbox_status));

		shadowOf(cameras).performItemClick(1);
		// A tap on a camera left in the list must not start a connection.
		assertFalse(text(R.id.camera_status).startsWith("Connecting"));
	}

	@Test
	public void clearingAnSdCardTheXrdDoesNotHaveShowsTheFailure() {
		_xrd.setSdCard(StorageStatus.SdCardStatus.NONE);
		_tools.findViewById(R.id.clear_sdcard_storage).performClick();
		// The pending text is set at once on click; the failure text arrives later, and then the
		// storage line reports the SD card as NONE.
		assertEquals("Clearing SDCARD storage…", text(R.id.clear_storage_result));
		waitFor(() -> text(R.id.clear_storage_result).equals("Clearing SDCARD storage failed"));
		waitFor(() -> text(R.id.storage_status).endsWith("SD card NONE"));
	}
}
