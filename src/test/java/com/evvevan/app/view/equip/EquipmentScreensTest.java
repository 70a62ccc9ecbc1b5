/*
 * Exercises the drone-profile and connection dialogs and lists end to end. Each test shows a
 * fragment on a plain AppCompatActivity's support FragmentManager, drives its views or save
 * handler and drains the main looper. It then checks the stored rows through Drone, Connection and
 * SQLite queries. The XRD (BOTBOX) tests first log in through EvvevanApiConnection against
 * ApiServer. Their saves finish asynchronously, so they poll with waitUntil instead of idling
 * once. ApiServer is started before each test and stopped after it, and the stored login is
 * cleared, so no two tests share a session.
 */
package com.evvevan.app.view.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.evvevan.app.mavlink.BaudRate;
import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.LoginRequest;
import com.evvevan.app.model.account.LoginResponseFromApi;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.net.EvvevanApiConnection;
import com.evvevan.app.R;
import com.google.zxing.client.android.Intents;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * The Drones and Connections pages' fragments, hosted in a plain activity as MainActivity
 * hosts them (same tags and arguments), over the equipment database and the REST API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentScreensTest {
	/**
	 * Hosts every fragment shown through fm(). A test may replace it with an activity whose
	 * lifecycle it drives itself.
	 */
	private AppCompatActivity activity;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// setup() brings the activity to resumed, so fragments can be shown and committed at once.
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears any session a test stored through logIn() before the server goes away.
		UserLogin.clearLogin();
		ApiServer.stop();
	}

	@Test
	public void droneProfileIsCreatedWithAConnectionThenEdited() {
		// The connection must exist before the edit dialog opens, so that the picker list has a
		// row 0 to choose.
		Connection link = tcp("Field link");
		DroneProfileEditFragment edit = show(new DroneProfileEditFragment(), null, "add_edit");
		edit._droneProfileName.setText("Survey quad");
		// Opens the connection picker, which the test finds by the tag "new connection list" once
		// the looper has run.
		edit._newConnectionLayout.performClick();
		idle();
		DroneProfileConnectionListFragment pick = (DroneProfileConnectionListFragment) fm().findFragmentByTag("new connection list");
		clickRow(pick._connectionList, 0);
		// Picking a TCP connection is expected to reveal the network section of the profile form.
		assertEquals(View.VISIBLE, edit._networkLayout.getVisibility());
		// The test expects seek bar progress 5 to be saved as a take-off pitch of 25 degrees.
		edit._takeoffPitchSeekBar.setProgress(5);
		edit._save.performClick();
		idle();

		Drone drone = Drone.selectAll().get(0);
		assertEquals("Survey quad", drone.name);
		assertEquals(link.id, drone.connection.id);
		assertEquals(25f, drone.takeOffPitchDegrees, 0f);

		// Reopened under the "edit" tag with the drone's id, the form loads the saved name. Saving
		// again must update that row rather than add a second one, and must keep its connection.
		edit = show(new DroneProfileEditFragment(), droneArgs(drone.id), "edit");
		assertEquals("Survey quad", edit._droneProfileName.getText().toString());
		edit._droneProfileName.setText("Renamed quad");
		edit._save.performClick();
		idle();
		assertEquals(1, Drone.selectAll().size());
		assertEquals("Renamed quad", Drone.selectById(drone.id).name);
		assertEquals(link.id, Drone.selectById(drone.id).connection.id);
	}

	@Test
	public void droneProfileIsShownFromTheListAndDeleted() {
		// Saved with no pitch set, so its details page is expected to show 30.0 degrees.
		Drone drone = new Drone("Wing");
		drone.connection = tcp("Field link");
		drone.save();
		DroneProfileListFragment list = new DroneProfileListFragment();
		// commitNow adds the list synchronously, so its adapter can be counted straight away.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		assertEquals(1, list._profileList.getAdapter().getCount());

		clickRow(list._profileList, 0);
		DroneProfileDetailFragment details = (DroneProfileDetailFragment) fm().findFragmentByTag("details");
		assertEquals("Wing", details.toolbar.getTitle().toString());
		assertEquals(View.VISIBLE, details._networkLayout.getVisibility());
		assertEquals("30.0\u00B0", details._takeoffPitch.getText().toString());

		// Delete is invoked through the toolbar menu, the same path a tap on the item takes.
		details.toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
		idle();
		assertNull(Drone.selectById(drone.id));
		// After the deletion, the details dialog is expected to have closed itself.
		assertNull(fm().findFragmentByTag("details"));
		// The list hears the deletion through the content observer.
		assertEquals(0, list._profileList.getAdapter().getCount());
	}

	@Test
	public void connectionsAreAddedAndEdited() {
		// Add-mode arguments carry only a connection type. For USB, tapping the USB view opens the
		// baud rate chooser.
		ConnectionEditFragment add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.USB), "add_xrd");
		add._name.setText("Radio");
		add._usbView.performClick();
		// The chooser is the latest dialog shown. Its row 0 is BaudRate.values()[0], which is what
		// the saved baudRate must equal.
		ListView baud = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		clickRow(baud, 0);
		add.onSaveClicked();
		idle();
		Connection usb = connections().get(0);
		assertEquals(DroneConnectionType.USB, usb.type);
		assertEquals(BaudRate.values()[0].toInt(), usb.baudRate);

		// A TCP connection saved with only a host gets Connection.DEFAULT_TCP_PORT. The test reads
		// it as row 1, after the USB row.
		add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.TCP), "add_xrd");
		add._name.setText("Sim");
		add.networkConnectionSetup.setHost("localhost");
		add.onSaveClicked();
		idle();
		Connection net = connections().get(1);
		assertEquals(DroneConnectionType.TCP, net.type);
		assertEquals("localhost", net.host);
		assertEquals(Connection.DEFAULT_TCP_PORT, net.port);

		// Edit from the details dialog, which redraws itself when the row changes.
		ConnectionDetailsFragment details = show(new ConnectionDetailsFragment(), connectionArgs(net.id), "details");
		// The edit menu item opens the edit dialog under the tag "edit connection", filled in from
		// the stored row.
		details.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
		idle();
		ConnectionEditFragment edit = (ConnectionEditFragment) fm().findFragmentByTag("edit connection");
		assertEquals("localhost", edit.networkConnectionSetup.getHost());
		edit._name.setText("Sim 2");
		edit.networkConnectionSetup.setPort(5763);
		edit.onSaveClicked();
		idle();
		assertEquals("Sim 2", Connection.selectById(net.id).name);
		assertEquals(5763, Connection.selectById(net.id).port);
		// Checked on the still-open details dialog, whose title and port text must follow the
		// saved change.
		assertEquals("Sim 2", details.toolbar.getTitle().toString());
		assertEquals("5763", details.portNum.getText().toString());
	}

	@Test
	public void emptyNameOrPortIsRefused() {
		// A UDP add dialog saved with nothing typed must refuse on the name first. Only once a
		// name is set does the zero port produce the port error.
		ConnectionEditFragment add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.UDP), "add_xrd");
		add.onSaveClicked();
		assertEquals("Please enter a name", add._name.getError().toString());
		add._name.setText("Telemetry");
		add.networkConnectionSetup.setPort(0);
		add.onSaveClicked();
		idle();
		assertEquals("Please enter port number", add.networkConnectionSetup.portLayout.getError().toString());
		// Neither refusal may write a row.
		assertEquals(0, connections().size());

		// The drone profile form applies the same empty-name rule.
		DroneProfileEditFragment edit = show(new DroneProfileEditFragment(), null, "add_edit");
		edit._save.performClick();
		idle();
		assertEquals("Please enter a name", edit._droneProfileName.getError().toString());
		assertEquals(0, Drone.selectAll().size());
	}

	@Test
	public void xrdIsRegisteredFromAScanThenRenamed() {
		// XRD registration goes through ApiServer under the stored session. Without one, the last
		// refusal case below is expected instead.
		logIn();
		ConnectionEditFragment add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.BOTBOX), "add_xrd");
		add._name.setText("Field XRD");
		add.getView().findViewById(R.id.scan_qr).performClick();
		// The scan button starts the ZXing scan intent for a result. Its request code is passed
		// back below.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intents.Scan.ACTION, scan.intent.getAction());
		// MainActivity hands every result to the dialog tagged "add_xrd".
		add.onActivityResult(scan.requestCode, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "EFGH-5678"));
		// The scanned text is shown as received, hyphen included, while the stored hardwareId
		// below has no hyphen.
		assertEquals("EFGH-5678", add._xrdId.getText().toString());
		add.onSaveClicked();
		// Registration completes asynchronously, so the test polls for the connection with
		// botBoxId 43 instead of idling once.
		waitUntil(() -> Connection.selectByBotboxId(43) != null);
		Connection xrd = Connection.selectByBotboxId(43);
		assertEquals("Field XRD", xrd.name);
		assertEquals("EFGH5678", xrd.hardwareId);
		assertEquals(DroneConnectionType.BOTBOX, xrd.type);

		Bundle args = connectionArgs(xrd.id);
		args.putInt(ConnectionEditFragment.TYPE_KEY, DroneConnectionType.BOTBOX.toInt());
		ConnectionEditFragment edit = show(new ConnectionEditFragment(), args, "edit connection");
		// In edit mode for a BOTBOX connection, botBoxConnectionSetup is hidden, so only the name
		// is changed here.
		assertEquals(View.GONE, edit.botBoxConnectionSetup.getVisibility());
		edit._name.setText("North XRD");
		edit.onSaveClicked();
		// Polls because the rename also completes asynchronously. botBoxId and hardwareId must
		// come through unchanged.
		waitUntil(() -> "North XRD".equals(Connection.selectById(xrd.id).name));
		assertEquals(43, Connection.selectById(xrd.id).botBoxId);
		assertEquals("EFGH5678", Connection.selectById(xrd.id).hardwareId);
	}

	@Test
	public void xrdRepliesThatArriveAfterTheScreenStopsOrGoesAreStillStored() {
		logIn();
		// Built with a controller so the screen can be paused, stopped and destroyed while replies
		// are still in flight.
		ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
		// Replaces the activity from setUp, so fm() and show() use the controlled one.
		activity = screen.get();
		ConnectionEditFragment add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.BOTBOX), "add_xrd");
		add._name.setText("Field XRD");
		// With a session present, this code is expected to register successfully.
		add._xrdId.setText(ApiServer.FREE_XRD_CODE);
		add.onSaveClicked();
		// Stopping right after the save means the reply arrives while the screen is stopped. The
		// row must still be written and the dialog must be gone.
		screen.pause().stop();
		waitUntil(() -> Connection.selectByBotboxId(43) != null);
		assertNull(fm().findFragmentByTag("add_xrd"));

		screen.start().resume();
		Bundle args = connectionArgs(Connection.selectByBotboxId(43).id);
		args.putInt(ConnectionEditFragment.TYPE_KEY, DroneConnectionType.BOTBOX.toInt());
		ConnectionEditFragment edit = show(new ConnectionEditFragment(), args, "edit connection");
		edit._name.setText("North XRD");
		edit.onSaveClicked();
		// This time the activity is destroyed before the rename reply, which must still reach the
		// database.
		screen.pause().stop().destroy();
		waitUntil(() -> "North XRD".equals(Connection.selectByBotboxId(43).name));
	}

	@Test
	public void xrdRegistrationRefusalsAreExplained() {
		// Each pair is an XRD code and the toast the test waits for. The FREE code comes last
		// because that iteration logs out, and the earlier cases need the session.
		String[][] cases = {
				{ApiServer.OWN_XRD_CODE, "You have already registered this XRD"},
				{ApiServer.FOREIGN_XRD_CODE, "Another user has registered this XRD"},
				{"ZZZZ0000", "This is an invalid code"},
				{ApiServer.FREE_XRD_CODE, "Please login to register XRDs"},
		};
		logIn();
		for (String[] c : cases) {
			if (c[0].equals(ApiServer.FREE_XRD_CODE)) UserLogin.clearLogin();
			ConnectionEditFragment add = show(new ConnectionEditFragment(), typeArgs(DroneConnectionType.BOTBOX), "add_xrd");
			add._name.setText("XRD");
			add._xrdId.setText(c[0]);
			add.onSaveClicked();
			// Polls for the toast because the refusal arrives asynchronously. dismiss then closes
			// this dialog before the next code.
			waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			add.dismiss();
		}
		// No refusal may add a row.
		assertEquals(0, connections().size());
	}

	@Test
	public void usersXrdsAreSyncedIntoTheConnectionsList() {
		logIn();
		// A local XRD row with botBoxId 42 and a stale name. Opening the list is expected to
		// refresh this row from the user's XRDs on the server, not add a duplicate.
		Connection stale = new Connection(DroneConnectionType.BOTBOX);
		stale.name = "old name";
		stale.botBoxId = 42;
		stale.save();
		ConnectionListFragment list = new ConnectionListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		waitUntil(() -> "XRD 1".equals(Connection.selectById(stale.id).name));
		assertEquals(1, connections().size());
		assertEquals(ApiServer.OWN_XRD_CODE, Connection.selectById(stale.id).hardwareId);
		// The sync writes first. A final idle lets the list pick up the change before its count is
		// checked.
		idle();
		assertEquals(1, list._connectionList.getAdapter().getCount());
	}

	@Test
	public void connectionIsShownFromTheListAndDeletedUnlinkingItsDrones() {
		// The drone points at this connection, so the deletion can be checked to clear the drone's
		// link while keeping the drone.
		Connection link = tcp("Field link");
		Drone drone = new Drone("Wing");
		drone.connection = link;
		drone.save();
		ConnectionListFragment list = new ConnectionListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		clickRow(list._connectionList, 0);
		ConnectionDetailsFragment details = (ConnectionDetailsFragment) fm().findFragmentByTag("Connection detail");
		assertEquals("localhost", details.hostname.getText().toString());
		// For a non-XRD connection the delete item reads Delete; for a BOTBOX one it reads Clear
		// Storage.
		assertEquals("Delete", details.toolbar.getMenu().findItem(R.id.delete).getTitle().toString());

		details.toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
		idle();
		assertNull(Connection.selectById(link.id));
		assertNull(Drone.selectById(drone.id).connection);
		assertEquals(0, list._connectionList.getAdapter().getCount());
	}

	@Test
	public void xrdConnectionIsNotDeleted() {
		Connection xrd = new Connection(DroneConnectionType.BOTBOX);
		xrd.name = "XRD 1";
		xrd.save();
		ConnectionDetailsFragment details = show(new ConnectionDetailsFragment(), connectionArgs(xrd.id), "details");
		assertEquals("Clear Storage", details.toolbar.getMenu().findItem(R.id.delete).getTitle().toString());
		details.toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
		idle();
		// For a BOTBOX connection, the same menu action leaves the row in place.
		assertNotNull(Connection.selectById(xrd.id));
	}

	@Test
	public void screensForAMissingDroneOrConnectionSayTheIdIsInvalidAndClose() {
		// No row has id 12345. Each screen must show a toast and dismiss itself as it opens.
		show(new DroneProfileDetailFragment(), droneArgs(12345), "details");
		assertEquals("Invalid drone ID", ShadowToast.getTextOfLatestToast());
		assertNull(fm().findFragmentByTag("details"));

		show(new DroneProfileEditFragment(), droneArgs(12345), "edit");
		assertEquals("Invalid drone ID", ShadowToast.getTextOfLatestToast());
		assertNull(fm().findFragmentByTag("edit"));

		show(new ConnectionEditFragment(), connectionArgs(12345), "edit connection");
		assertEquals("Invalid connection ID", ShadowToast.getTextOfLatestToast());
		assertNull(fm().findFragmentByTag("edit connection"));
	}

	// ---- helpers

	private static java.util.List<Connection> connections() {
		// Every connection row of any type, read straight from the table.
		return SQLite.select().from(Connection.class).queryList();
	}

	private FragmentManager fm() {
		return activity.getSupportFragmentManager();
	}

	/**
	 * Shows a dialog fragment under a tag, then runs pending transactions and the main looper, so
	 * its views exist when it returns. Tests pass null args to open the add form.
	 */
	private <T extends DialogFragment> T show(T fragment, Bundle args, String tag) {
		fragment.setArguments(args);
		fragment.show(fm(), tag);
		fm().executePendingTransactions();
		idle();
		return fragment;
	}

	/**
	 * Puts a drone id under DroneProfileEditFragment.DRONE_KEY. The detail fragment is given the
	 * same bundle.
	 */
	private static Bundle droneArgs(long id) {
		Bundle b = new Bundle();
		b.putLong(DroneProfileEditFragment.DRONE_KEY, id);
		return b;
	}

	private static Bundle typeArgs(DroneConnectionType type) {
		Bundle b = new Bundle();
		b.putInt(ConnectionEditFragment.TYPE_KEY, type.toInt());
		return b;
	}

	/**
	 * Puts a connection id under CONNECTION_KEY. The XRD edits add TYPE_KEY to it as well.
	 */
	private static Bundle connectionArgs(long id) {
		Bundle b = new Bundle();
		b.putLong(ConnectionEditFragment.CONNECTION_KEY, id);
		return b;
	}

	/**
	 * A saved TCP connection to localhost with the class's default port and timeout.
	 */
	private static Connection tcp(String name) {
		Connection c = new Connection(DroneConnectionType.TCP);
		c.name = name;
		c.setTcp("localhost", Connection.DEFAULT_TCP_PORT, Connection.DEFAULT_TIMEOUT);
		c.save();
		return c;
	}

	private static void clickRow(ListView list, int position) {
		// Builds the row view from the adapter instead of reading a child, so the click works
		// whether or not the list has been laid out. getItemId supplies the id the listener
		// receives.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Logs in on the API stand-in with the app's own session call, as LoginActivity stores the result. */
	private static void logIn() {
		// Logs in through the app's session API against ApiServer, then stores the token and user
		// id as the current login.
		LoginResponseFromApi r = EvvevanApiConnection.Session.login(new LoginRequest(ApiServer.EMAIL, ApiServer.PASSWORD));
		UserLogin.setLogin(r.getToken(), r.getUserId());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(BooleanSupplier condition) {
		// Polls every 20 ms for up to 10 seconds, draining the main looper each round so that
		// posted callbacks run. On timeout, the failure message carries the latest toast, which is
		// where refusals appear.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption fails the test instead of being ignored.
				throw new AssertionError(e);
			}
		}
	}
}
