/*
 * List preference whose summary shows the label of the selected entry; the change listener accepts
 * every choice by returning true.
 */
package com.evvevan.app.view.widget.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class ListPreferenceWithValueSummary extends ListPreference {
    public ListPreferenceWithValueSummary(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getEntry());
                return true;
            }
        });
    }

    /**
     * getEntry maps the stored value back to its label, so the summary shows the label rather than
     * the raw value.
     */
    @Override
    public CharSequence getSummary() {
        return super.getEntry();
    }
}
