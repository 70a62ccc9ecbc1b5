/*
 * Binds LocationDisplayView's two TextView fields to the tvLatitude and tvLongitude views found in
 * a source, and reset clears them again. Each field description is passed to findRequiredView for
 * its error message when a view is missing.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class LocationDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.missioncontrol.missionviews.LocationDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvLatitude, "field 'tvLatitude'");
    target.tvLatitude = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLongitude, "field 'tvLongitude'");
    target.tvLongitude = (TextView) view;
  }

  /**
   * Nulling the fields drops the view references held by the target.
   */
  public static void reset(com.evvevan.app.view.missionmenu.missioncontrol.missionviews.LocationDisplayView target) {
    target.tvLatitude = null;
    target.tvLongitude = null;
  }
}
