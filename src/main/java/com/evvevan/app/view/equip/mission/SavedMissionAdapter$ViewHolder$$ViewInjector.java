/*
 * Binds the views of a saved mission card to a SavedMissionAdapter.ViewHolder. inject looks up
 * each required id inside source, casts the view to the field's type and assigns it, and sends the
 * menu view's clicks to onMenuClicked; reset clears the four view fields.
 */
package com.evvevan.app.view.equip.mission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class SavedMissionAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.mission.SavedMissionAdapter.ViewHolder target, Object source) {
    View view;
    // The text argument names the target in ButterKnife's error when the id is not found under
    // source.
    view = finder.findRequiredView(source, R.id.saved_mission_thumbnail, "field '_thumbnail'");
    target._thumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.saved_mission_name, "field '_name'");
    target._name = (TextView) view;
    view = finder.findRequiredView(source, R.id.saved_mission_date, "field '_date'");
    target._date = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_acres, "field 'tvAcreage'");
    target.tvAcreage = (TextView) view;
    view = finder.findRequiredView(source, R.id.saved_mission_menu, "method 'onMenuClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onMenuClicked(p0);
        }
      });
  }

  /**
   * The click listener set in inject stays on the menu view.
   */
  public static void reset(com.evvevan.app.view.equip.mission.SavedMissionAdapter.ViewHolder target) {
    target._thumbnail = null;
    target._name = null;
    target._date = null;
    target.tvAcreage = null;
  }
}
