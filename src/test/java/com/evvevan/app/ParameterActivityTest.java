/*
 * Robolectric test of the parameter screen against VehicleSim, which runs for the length of the
 * test. It saves a UDP profile and connects through the activity's own menu item. It then reads
 * the whole list and edits RTL_ALT through its row dialog, where non-numeric text is refused. It
 * reads the value back with a single-parameter read and checks that the search box filters the
 * list. Background results are awaited with waitFor before each check.
 */
package com.evvevan.app;

import static com.evvevan.app.model.drone.DroneConnectionTest.saveProfile;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.ParameterManager;
import com.evvevan.app.model.equip.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.VehicleSim;

/** Reading the parameter list, writing one value and reading it back over the vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParameterActivityTest {

	@Before
	public void setUp() throws Exception {
		VehicleSim.start();
	}

	@After
	public void tearDown() {
		// DroneManager is static, so disconnecting here keeps a live connection from carrying into
		// the next test.
		DroneManager.disconnect();
		VehicleSim.stop();
	}

	@Test
	public void readsTheListWritesAValueAndReadsItBack() {
		Connection connection = new Connection("Sim UDP");
		connection.setUdp(Connection.DEFAULT_UDP_PORT, Connection.DEFAULT_TIMEOUT);
		saveProfile(connection, true);
		ParameterActivity activity = Robolectric.buildActivity(ParameterActivity.class).setup().get();
		// The menu is built by hand and filled by the activity, so the test holds the same item
		// whose title connect() switches.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.connect(menu.findItem(R.id.action_connect));
		waitFor(() -> DroneManager.getDrone().isConnected());
		assertEquals(activity.getString(R.string.action_disconnect), menu.findItem(R.id.action_connect).getTitle().toString());
		TextView output = (TextView) activity.findViewById(R.id.parameter_output);
		TextView single = (TextView) activity.findViewById(R.id.parameter_single_output);

		activity.read(null);
		waitFor(() -> output.getText().toString().endsWith("parameters"));
		// The exact string pins both the count and the format, which puts no space between them.
		assertEquals("8parameters", output.getText().toString());

		// Tap the RTL_ALT row and fix a new value in its dialog.
		ListView list = (ListView) activity.findViewById(R.id.List_parameter_output);
		int row = 0;
		while (!ParameterManager.parameterList.get(row).get_parameterID().equals("RTL_ALT")) row++;
		// The listener is called directly with a newly made row view, passing the row as both
		// position and id.
		list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the value field; it starts with the value read for RTL_ALT,
		// shown as a float.
		EditText value = (EditText) shadowOf(dialog).getView();
		assertEquals("1500.0", value.getText().toString());
		// Text that is not a number is refused in the open dialog.
		value.setText("abc");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A failed parse leaves the dialog open with an error on the field instead of sending
		// anything.
		assertTrue(dialog.isShowing());
		assertEquals("Not a valid number", value.getError().toString());
		value.setText("2000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> single.getText().toString().startsWith("Parameter value has been changed"));
		// A delta of zero requires VehicleSim to hold exactly the value typed.
		assertEquals(2000f, VehicleSim.getParam("RTL_ALT"), 0f);

		// singleRead opens a dialog that asks for a parameter name rather than reading at once.
		activity.singleRead(null);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("RTL_ALT");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The start and end of the output are checked separately; the wait is for the first part
		// only.
		waitFor(() -> single.getText().toString().startsWith("Name: RTL_ALT"));
		assertTrue(single.getText().toString().endsWith("Value: 2000.0"));

		// The search box narrows the list, and text that matches no parameter empties it.
		EditText search = (EditText) activity.findViewById(R.id.parameter_searchBox);
		search.setText("rtl");
		// "rtl" matching RTL_ALT shows that the filter ignores case, and a count of 1 shows that
		// no other loaded name contains it.
		waitFor(() -> list.getAdapter().getCount() == 1);
		search.setText("rtlx");
		waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
