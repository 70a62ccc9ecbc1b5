/*
 * Binds PreFlightLandingFragment's map view and pre-flight hint text view by id, casting each into
 * its field, and reset clears both references so the fragment holds no views after teardown.
 */
package com.evvevan.app.view.preFlight;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.MapView;
import com.evvevan.app.R;

public class PreFlightLandingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.preFlight.PreFlightLandingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field '_map'");
    target._map = (MapView) view;
    view = finder.findRequiredView(source, R.id.pre_flight_hint_msg, "field '_hintMsg'");
    target._hintMsg = (TextView) view;
  }

  public static void reset(com.evvevan.app.view.preFlight.PreFlightLandingFragment target) {
    target._map = null;
    target._hintMsg = null;
  }
}
