/*
 * List preference for picking a drone profile. Its choices come from every stored Drone: each name
 * is shown and each id is stored as a string. Its summary is the chosen entry's label. A change
 * listener accepts every pick and warns when a connected drone will only apply the change on its
 * next connection.
 */
package com.evvevan.app.view.widget.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.evvevan.app.App;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Drone;

import java.util.List;

public class DroneProfilePreference extends ListPreference {
    public DroneProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getEntry());

                UserDrone drone = DroneManager.getDrone();
                // The toast appears only for a real change: a drone object exists, it reports a
                // connection, and the stored value differs from the new one.
                if (drone != null && drone.hasConnection() && !getValue().equals(newValue)) {
                    App.toast("Changes to drone settings will take effect the next time you connect to your drone.");
                }
                return true;
            }
        });

        List<Drone> droneList = Drone.selectAll();
        int numDrones = droneList.size();
        String[] entries = new String[numDrones];
        String[] entryValues = new String[numDrones];

        // Names and ids share an index, so entries[i] and entryValues[i] describe the same drone;
        // an empty table leaves both arrays empty.
        for (int i = 0; i < numDrones; i++) {
            Drone drone = droneList.get(i);
            entries[i] = drone.name;
            entryValues[i] = String.valueOf(drone.id);
        }

        setEntries(entries);
        setEntryValues(entryValues);
    }

    @Override
    public CharSequence getSummary() {
        return super.getEntry();
    }
}
