package com.evvevan.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: drone profile, take-off altitude, map style, weather style and projection,
 * stored in the default shared preferences that App.UserSettings reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
