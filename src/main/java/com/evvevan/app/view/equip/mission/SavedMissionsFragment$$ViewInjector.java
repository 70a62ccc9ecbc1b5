/*
 * Finds the RecyclerView with id savedMissionList inside source and assigns it to the fragment's
 * _missionList; reset sets that field back to null.
 */
package com.evvevan.app.view.equip.mission;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class SavedMissionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.mission.SavedMissionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.savedMissionList, "field '_missionList'");
    target._missionList = (RecyclerView) view;
  }

  public static void reset(com.evvevan.app.view.equip.mission.SavedMissionsFragment target) {
    target._missionList = null;
  }
}
