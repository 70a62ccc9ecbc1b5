/*
 * Checks the profile-id setting of App.UserSettings: unset, it reads as the invalid-profile value,
 * and once a long is stored it reads back as that int.
 */
package com.evvevan.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void userSettingsStoresAProfileIdAndParsesItBack() {
		// With nothing stored, parseInt falls back to the default resource, which this test
		// expects to be -1.
		assertEquals(-1, App.UserSettings.parseInt(R.string.pref_key_drone_profile, R.integer.pref_invalid_drone_profile));
		App.UserSettings.setString(R.string.pref_key_drone_profile, 42L);
		assertEquals(42, App.UserSettings.parseInt(R.string.pref_key_drone_profile, R.integer.pref_invalid_drone_profile));
	}
}
