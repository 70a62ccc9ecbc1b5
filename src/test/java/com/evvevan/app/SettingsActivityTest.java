/*
 * Drives the settings screen through the launcher: two drones are saved, the launcher is started
 * past the EULA, the drawer's settings row is clicked and the SettingsActivity it started is built
 * from that intent. Each preference is then opened by clicking its own row in the list, its dialog
 * is answered, and the values are read back through Drone.selectPrefDrone and App.UserSettings,
 * the code paths that use them. tearDown stops the launchers Screens started, so they don't react
 * to events in later tests.
 */
package com.evvevan.app;

import static com.evvevan.app.Screens.follow;
import static com.evvevan.app.Screens.idle;
import static com.evvevan.app.Screens.launchMainPastEula;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvevan.app.model.equip.Drone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings opened from the drawer store what the code that uses them reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Set once the launcher has started the settings screen; openPreference finds preferences and
	 * list rows through it.
	 */
	private SettingsActivity settings;

	@After
	public void tearDown() {
		Screens.stopMains();
	}

	@Test
	public void eachSettingIsStoredAndReadBack() {
		// Two saved drones give the profile dialog two entries; the assertion below expects item 1
		// of that dialog to be Wing, checked by id.
		new Drone("Quad").save();
		Drone wing = new Drone("Wing");
		wing.save();
		MainActivity main = launchMainPastEula();
		main.findViewById(R.id.llSettings).performClick();
		settings = follow(main, SettingsActivity.class);
		// Lets the settings activity finish building its preference list before rows are looked
		// up.
		idle();

		openPreference(R.string.pref_key_drone_profile);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The row click only opens the edit dialog; the text is then put straight into its
		// EditText and OK is pressed to commit it.
		openPreference(R.string.pref_key_drone_takeoff_alt);
		((EditTextPreference) settings.findPreference(settings.getString(R.string.pref_key_drone_takeoff_alt)))
				.getEditText().setText("350");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		openPreference(R.string.pref_key_map_style);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		openPreference(R.string.pref_key_weather_map_style);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		openPreference(R.string.pref_key_projection_mode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Flushes the main looper so every dialog choice has been handled before the values are
		// read back.
		idle();

		// Item 1 was clicked in each list dialog, so each check pins the second entry of that
		// list: Wing, mapbox.streets, precipitation and globe; the typed 350 comes back as an int.
		assertEquals(wing.id, Drone.selectPrefDrone().id);
		assertEquals(350, App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt));
		assertEquals("mapbox.streets", App.UserSettings.getString(R.string.pref_key_map_style, R.string.pref_default_map_style));
		assertEquals("precipitation",
				App.UserSettings.getString(R.string.pref_key_weather_map_style, R.string.pref_default_weather_map_style));
		assertEquals("globe", App.UserSettings.getString(R.string.pref_key_projection_mode, R.string.pref_projection_mode_default));
	}

	/** Taps the preference's row in the settings list, which opens its dialog. */
	private void openPreference(int keyRes) {
		// findPreference returns the object the adapter holds, so the identity check below finds
		// its row.
		Object preference = settings.findPreference(settings.getString(keyRes));
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// performItemClick on the row's view takes the list's own click path, as a tap
				// does, which is what opens the preference's dialog.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		// Reached only when no adapter item is that preference, so a test never goes on with no
		// dialog open.
		fail("no row for " + settings.getString(keyRes));
	}
}
