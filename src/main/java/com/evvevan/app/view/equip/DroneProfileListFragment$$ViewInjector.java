/*
 * Binds the drone profile list view to DroneProfileListFragment and forwards its item clicks
 * (parent, row view, position and row id) to onDroneClick. reset drops the field again.
 */
package com.evvevan.app.view.equip;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class DroneProfileListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DroneProfileListFragment target, Object source) {
    View view;
    // A missing id, or a view that is not a ListView, fails here before any listener is set.
    view = finder.findRequiredView(source, R.id.drone_profile_list, "field '_profileList' and method 'onDroneClick'");
    target._profileList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onDroneClick(p0, p1, p2, p3);
        }
      });
  }

  public static void reset(DroneProfileListFragment target) {
    target._profileList = null;
  }
}
