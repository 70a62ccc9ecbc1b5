/*
 * Binds the takeoff dialog's altitude, pitch and loiter inputs together with the labels for the
 * pitch and loiter fields. The labels are bound so the dialog can hide each one along with its
 * field: pitch when the drone is a copter, loiter altitude and radius unless loitering was
 * requested. inject runs on the inflated dialog layout before any field is filled or read. reset
 * clears all seven references.
 */
package com.evvevan.app.view.mission.wizard;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class TakeoffDialogFragment$$ViewInjector {
  /**
   * Every id is required, so a layout missing any of them fails during inject rather than at a
   * later field access.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.mission.wizard.TakeoffDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_takeoff_altitude, "field '_takeoffAltitude'");
    target._takeoffAltitude = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_takeoff_pitch_label, "field '_pitchLabel'");
    target._pitchLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dialog_takeoff_pitch, "field '_pitch'");
    target._pitch = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_loiter_altitude_label, "field '_loiterAltitudeLabel'");
    target._loiterAltitudeLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dialog_loiter_altitude, "field '_loiterAltitude'");
    target._loiterAltitude = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.dialog_loiter_radius_label, "field '_loiterRadiusLabel'");
    target._loiterRadiusLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dialog_loiter_radius, "field '_loiterRadius'");
    target._loiterRadius = (android.widget.EditText) view;
  }

  /**
   * After reset, the fragment must inject again before it touches any of these views.
   */
  public static void reset(com.evvevan.app.view.mission.wizard.TakeoffDialogFragment target) {
    target._takeoffAltitude = null;
    target._pitchLabel = null;
    target._pitch = null;
    target._loiterAltitudeLabel = null;
    target._loiterAltitude = null;
    target._loiterRadiusLabel = null;
    target._loiterRadius = null;
  }
}
