/*
 * Binds the four numeric input fields of the landing dialog to views found by id in the inflated
 * layout, and clears them again. inject must run on that layout before the fragment touches any
 * field. reset nulls all four references.
 */
package com.evvevan.app.view.mission.wizard;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class LandingDialogFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids fails here rather than
   * at a later field access. The quoted string names the field for that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.mission.wizard.LandingDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_initial_altitude, "field '_initialAltitude'");
    target._initialAltitude = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_initial_radius, "field '_initialRadius'");
    target._initialRadius = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_final_altitude, "field '_finalAltitude'");
    target._finalAltitude = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_touchdown_altitude, "field '_touchdownAltitude'");
    target._touchdownAltitude = (android.widget.EditText) view;
  }

  /**
   * After this, the fragment must not read the fields until inject runs again.
   */
  public static void reset(com.evvevan.app.view.mission.wizard.LandingDialogFragment target) {
    target._initialAltitude = null;
    target._initialRadius = null;
    target._finalAltitude = null;
    target._touchdownAltitude = null;
  }
}
