/*
 * Binds a ModeDisplayView's tvMode field to the required view with id tvMode found in the given
 * source, and sets that field back to null in reset.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class ModeDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModeDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMode, "field 'tvMode'");
    target.tvMode = (TextView) view;
  }

  public static void reset(ModeDisplayView target) {
    target.tvMode = null;
  }
}
