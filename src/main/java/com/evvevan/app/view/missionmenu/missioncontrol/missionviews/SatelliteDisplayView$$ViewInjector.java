/*
 * Binds a SatelliteDisplayView's tvSatellites field to the required view with id tvSatellites
 * found in the given source, and sets that field back to null in reset.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class SatelliteDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SatelliteDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSatellites, "field 'tvSatellites'");
    target.tvSatellites = (TextView) view;
  }

  public static void reset(SatelliteDisplayView target) {
    target.tvSatellites = null;
  }
}
