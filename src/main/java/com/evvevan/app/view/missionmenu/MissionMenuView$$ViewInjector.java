/*
 * Looks up the menu's info panel and item list by id inside the given source and stores them in
 * the target's fields; reset clears both fields again.
 */
package com.evvevan.app.view.missionmenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class MissionMenuView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.MissionMenuView target, Object source) {
    View view;
    // This is a required lookup, so a layout without this id fails here rather than leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.flMissionInfo, "field 'flMissionInfo'");
    target.flMissionInfo = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rvMissionItems, "field 'rvMissionItems'");
    target.rvMissionItems = (RecyclerView) view;
  }

  public static void reset(com.evvevan.app.view.missionmenu.MissionMenuView target) {
    target.flMissionInfo = null;
    target.rvMissionItems = null;
  }
}
