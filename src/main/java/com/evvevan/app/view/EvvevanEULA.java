/*
 * Shows the licence dialog unless a stored flag says it was accepted. Accepting stores the flag in
 * private shared preferences and dismisses the dialog; declining stores nothing and finishes the
 * activity. The next call to show therefore asks again.
 */
package com.evvevan.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The end user licence agreement. It is shown on every start until the user accepts it; acceptance is
 * remembered, and declining closes the activity that showed it (the launcher, so the app closes).
 */
public class EvvevanEULA {
    private static final String PREFS_NAME = "eula";
    private static final String KEY_ACCEPTED = "eula_accepted";

    private final Activity _activity;

    public EvvevanEULA(Activity activity) {
        _activity = activity;
    }

    public void show() {
        final SharedPreferences prefs = _activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once accepted, show returns without building a dialog.
        if (prefs.getBoolean(KEY_ACCEPTED, false)) {
            return;
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must choose a button.
        new AlertDialog.Builder(_activity)
                .setTitle("End User License Agreement")
                .setMessage("This app plans and flies unmanned aircraft missions. You are responsible for flying "
                        + "safely and within the laws and airspace rules that apply where you fly. The software is "
                        + "provided as is, without warranty of any kind.\n\nTap Accept to agree to these terms.")
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes the flag in the background; the in-memory preferences see
                        // it at once.
                        prefs.edit().putBoolean(KEY_ACCEPTED, true).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag stays unset, so the dialog appears again on the next show.
                        _activity.finish();
                    }
                })
                .show();
    }
}
