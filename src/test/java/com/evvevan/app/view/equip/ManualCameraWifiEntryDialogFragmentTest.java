/*
 * Connects through an XRD, then opens ManualCameraWifiEntryDialogFragment on a plain
 * AppCompatActivity. It fills in the type, filter, SSID and password, presses the positive button,
 * and reads the XRD's state back from C3Relay. Servers are started and stopped for each test by
 * XrdC3ConnectionTest's helpers. The test waits for the camera list to change before checking the
 * last add request.
 */
package com.evvevan.app.view.equip;

import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.BOX_ID;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.connectThroughXrd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.evvevan.app.R;
import com.evvevan.app.model.camera.AddCameraRequest;
import com.evvevan.app.model.camera.Camera;
import com.evvevan.app.model.drone.XrdC3ConnectionTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.C3Relay;

/** Adding a camera to the XRD by its Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class ManualCameraWifiEntryDialogFragmentTest {

	@Before
	public void setUp() throws Exception {
		XrdC3ConnectionTest.startServers();
	}

	@After
	public void tearDown() {
		XrdC3ConnectionTest.stopServers();
	}

	/** Picks an entry of the single-choice list the latest dialog shows. */
	private static void choose(int position) {
		// Relies on the chooser opened by the previous click being the newest dialog.
		android.support.v7.app.AlertDialog list = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(list.getListView()).performItemClick(position);
	}

	@Test
	public void aGoProEnteredByItsNetworkIsAddedToTheXrd() {
		// Connects through the XRD at BOX_ID first, and the checks below read that XRD's record
		// from C3Relay.
		connectThroughXrd();
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ManualCameraWifiEntryDialogFragment fragment = ManualCameraWifiEntryDialogFragment.getInstance();
		fragment.show(host.getSupportFragmentManager(), "camera");
		// Runs the show transaction now, so that getDialog returns the created dialog.
		host.getSupportFragmentManager().executePendingTransactions();
		AlertDialog entry = (AlertDialog) fragment.getDialog();

		entry.findViewById(R.id.llCameraType).performClick();
		choose(0); // GoPro
		entry.findViewById(R.id.llCameraFilter).performClick();
		choose(1); // NDVI
		((EditText) entry.findViewById(R.id.et_network_ssid)).setText("GP-Field");
		((EditText) entry.findViewById(R.id.et_network_password)).setText("secret");
		entry.getButton(Dialog.BUTTON_POSITIVE).performClick();

		// Polls until the XRD lists a camera named after the SSID, because the add request
		// completes asynchronously.
		waitFor(() -> {
			for (Camera camera : C3Relay.getXrd(BOX_ID).getCameras()) {
				if ("GP-Field".equals(camera.name)) return true;
			}
			return false;
		});
		AddCameraRequest request = C3Relay.getXrd(BOX_ID).getLastAddCameraRequest();
		assertEquals(AddCameraRequest.CameraType.GOPRO, request.Type);
		assertEquals(AddCameraRequest.FilterType.NDVI, request.filter);
		assertEquals("secret", request.key);
		// The dialog is expected to have closed once the add was sent.
		assertFalse(entry.isShowing());
	}
}
