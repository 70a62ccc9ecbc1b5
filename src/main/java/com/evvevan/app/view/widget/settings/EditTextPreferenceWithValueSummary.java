/*
 * Text preference whose summary shows its current text; the change listener accepts every edit by
 * returning true.
 */
package com.evvevan.app.view.widget.settings;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class EditTextPreferenceWithValueSummary extends EditTextPreference {
    public EditTextPreferenceWithValueSummary(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(getText());
                return true;
            }
        });
    }

    /**
     * Returning the text here makes the summary follow the stored value, whatever setSummary last
     * received.
     */
    @Override
    public CharSequence getSummary() {
        return super.getText();
    }
}
