/*
 * Saves two Drone profiles, then checks that the settings preference lists them by name with their
 * ids as values. It also checks that choosing one in the preference's dialog updates the summary
 * and the stored selection.
 */
package com.evvevan.app.view.widget.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evvevan.app.R;
import com.evvevan.app.SettingsActivity;
import com.evvevan.app.model.equip.Drone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's drone profile list: every stored profile by name, the choice stored as its id. */
@RunWith(RobolectricTestRunner.class)
public class DroneProfilePreferenceTest {

	@Test
	public void listsTheProfilesAndStoresTheChosenId() {
		Drone quad = new Drone("Quad");
		quad.save();
		Drone wing = new Drone("Wing");
		wing.save();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		DroneProfilePreference preference =
				(DroneProfilePreference) settings.findPreference(settings.getString(R.string.pref_key_drone_profile));

		// assertArrayEquals is order-sensitive, so the entries must come in the order the profiles
		// were saved.
		assertArrayEquals(new CharSequence[] {"Quad", "Wing"}, preference.getEntries());
		assertArrayEquals(new CharSequence[] {String.valueOf(quad.id), String.valueOf(wing.id)}, preference.getEntryValues());

		ListView list = settings.getListView();
		int row = 0;
		while (list.getAdapter().getItem(row) != preference) row++;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		shadowOf(Looper.getMainLooper()).idle();
		// Item 1 is the second entry, Wing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wing", preference.getSummary().toString());
		// selectPrefDrone reads the stored choice back as a Drone, whose id must be Wing's.
		assertEquals(wing.id, Drone.selectPrefDrone().id);
	}
}
