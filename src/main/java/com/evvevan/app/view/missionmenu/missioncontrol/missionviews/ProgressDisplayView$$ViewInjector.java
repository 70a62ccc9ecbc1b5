/*
 * Binds a ProgressDisplayView's rView and tvWarning fields to the views with those ids, each
 * looked up as required from the given source, and sets both fields back to null in reset.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class ProgressDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgressDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rView, "field 'rView'");
    target.rView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tvWarning, "field 'tvWarning'");
    target.tvWarning = (TextView) view;
  }

  public static void reset(ProgressDisplayView target) {
    target.rView = null;
    target.tvWarning = null;
  }
}
