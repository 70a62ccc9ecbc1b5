/*
 * Covers launcher behaviour with ApiServer running: declining and accepting the EULA across
 * restarts, logging out through the drawer's user dropdown, and switching pager pages from the
 * drawer rows. Dialogs and popups are reached through Robolectric's latest-dialog and latest-popup
 * shadows, so each one is read right after the step that shows it. tearDown closes every launcher
 * before stopping the server.
 */
package com.evvevan.app;

import static com.evvevan.app.Screens.follow;
import static com.evvevan.app.Screens.idle;
import static com.evvevan.app.Screens.launchMainPastEula;
import static com.evvevan.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evvevan.app.model.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.ApiServer;

/** The EULA gate, log out and drawer navigation on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
	}

	@After
	public void tearDown() {
		Screens.stopMains();
		ApiServer.stop();
	}

	@Test
	public void declinedEulaClosesTheApp() {
		// startMain does not pass the EULA, so its dialog is left showing for the test to answer.
		MainActivity main = Screens.startMain();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		// Declining is not remembered: the next start asks again.
		Screens.startMain();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A different dialog object, showing, means the second start built its own prompt rather
		// than keeping the first.
		assertTrue(again != eula && again.isShowing());
	}

	@Test
	public void acceptedEulaIsNotAskedAgain() {
		launchMainPastEula();
		AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
		Screens.startMain();
		// assertSame holds only if the second start showed no new dialog, so the latest one is
		// still the dialog that was accepted.
		assertSame(accepted, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logsOutThroughTheDrawer() {
		// Login state is seeded directly, without a server call, before the launcher starts, so
		// the launcher starts logged in.
		UserLogin.setLogin("token", ApiServer.USER_ID);
		UserLogin.setDisplayNameAndEmail(ApiServer.DISPLAY_NAME, ApiServer.EMAIL);
		MainActivity main = launchMainPastEula();
		// A logged-in start plays the splash, which returns by itself.
		SplashScreenActivity splash = follow(main, SplashScreenActivity.class);
		waitUntil(splash::isFinishing);
		TextView userName = (TextView) main.findViewById(R.id.userName);
		assertEquals(ApiServer.DISPLAY_NAME, userName.getText().toString());

		main.findViewById(R.id.menu_user_dropdown).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem logout = popup.getMenu().findItem(R.id.user_dropdown_logout);
		assertTrue(logout.isVisible());
		assertFalse(popup.getMenu().findItem(R.id.user_dropdown_login).isVisible());
		// The popup's listener is called with the logout item, just as a click on that item would
		// call it.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(logout);

		assertFalse(UserLogin.isLoggedIn());
		assertEquals("Not Logged In", userName.getText().toString());
		// follow then expects the launcher to have opened the login screen after logging out.
		follow(main, LoginActivity.class);
	}

	@Test
	public void drawerRowsSwitchThePages() {
		MainActivity main = launchMainPastEula();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mainPager);
		// Each row holds the drawer view id, the pager page it selects and the action bar title;
		// they are visited in the order 1, 2, 0, so the last click returns to page 0.
		Object[][] rowsPagesTitles = {{R.id.llDroneProfiles, 1, "Drones"}, {R.id.llConnections, 2, "Connections"},
				{R.id.llMissions, 0, "Missions"}};
		for (Object[] row : rowsPagesTitles) {
			main.findViewById((Integer) row[0]).performClick();
			// idle lets the page switch and the title change run before they are read.
			idle();
			assertEquals(row[1], pager.getCurrentItem());
			assertEquals(row[2], String.valueOf(main.getSupportActionBar().getTitle()));
		}
	}
}
