/*
 * Runs the launcher against the XRD relay servers, which setUp starts before each test and
 * tearDown stops after closing the launchers. The test connects through the XRD and waits for its
 * software status. It then lowers the relayed box's OS version and waits for the update bottom
 * sheet to expand by itself. Finally it checks the sheet's message, taps update and follows the
 * update screen it opens. The looper's virtual clock is advanced 10 s so the update completes.
 */
package com.evvevan.app;

import static com.evvevan.app.Screens.follow;
import static com.evvevan.app.Screens.launchMainPastEula;
import static com.evvevan.app.model.drone.DroneConnectionTest.waitFor;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.BOX_ID;
import static com.evvevan.app.model.drone.XrdC3ConnectionTest.connectThroughXrd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.TextView;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.XrdC3ConnectionTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.C3Relay;

/** An XRD reporting an OS older than 2.0.0.0 is offered the update on the launcher, and its screen completes it. */
@RunWith(RobolectricTestRunner.class)
public class BotBoxUpdateTest {

	@Before
	public void setUp() throws Exception {
		XrdC3ConnectionTest.startServers();
	}

	@After
	public void tearDown() {
		Screens.stopMains();
		XrdC3ConnectionTest.stopServers();
	}

	@Test
	public void anXrdOnAnOlderOsOpensTheUpdateSheetAndTheUpdateScreen() {
		MainActivity main = launchMainPastEula();
		connectThroughXrd();
		// Checking the sheet before the status has arrived would prove nothing, because an
		// unexpanded sheet is also what a not-yet-checked XRD shows.
		waitFor(() -> DroneManager.getDrone().getXrd().getSoftwareStatus() != null);
		BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet_update));
		assertNotEquals("an XRD on the current OS is offered nothing", BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

		// Only the relay side changes here; the app has to notice the new version by itself, since
		// the test makes no further call before waiting on the sheet.
		C3Relay.getXrd(BOX_ID).setOsVersion("botboxos-1.9.2.0");
		waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
		assertEquals("This XRD runs botboxos-1.9.2.0. Update it to botboxos-2.0.0.0.",
				((TextView) main.findViewById(R.id.xrd_update_msg)).getText().toString());

		main.findViewById(R.id.update).performClick();
		BotBoxUpdateActivity update = follow(main, BotBoxUpdateActivity.class);
		// The extra carries only the number part of the target version, without the OS-name prefix
		// the message shows.
		assertEquals("2.0.0.0", update.getIntent().getStringExtra(BotBoxUpdateActivity.KEY_VERSION));

		// The update screen's manager completes the update 10 s after the screen opens.
		assertEquals(View.VISIBLE, update.progressBar.getVisibility());
		// idleFor runs the 10 s of posted work on the virtual clock, so no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("Update complete", update.title.getText().toString());
		assertEquals(View.GONE, update.progressBar.getVisibility());
	}
}
