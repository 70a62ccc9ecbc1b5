/*
 * Binds the connection list fragment's views once its layout is inflated. inject looks up the
 * required list and toolbar in the source, casts them into the target's fields, and sends list
 * item clicks to the target's onConnectionClick. reset nulls both fields so the views can be
 * released.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class DroneProfileConnectionListFragment$$ViewInjector {
  /**
   * target is final so the anonymous click listener below can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.DroneProfileConnectionListFragment target, Object source) {
    View view;
    // The description string names both the field and the click method, so a missing view gives a
    // readable failure from findRequiredView.
    view = finder.findRequiredView(source, R.id.connection_list, "field '_connectionList' and method 'onConnectionClick'");
    target._connectionList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four item-click arguments are passed through unchanged.
          target.onConnectionClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.connection_device_toolbar, "field '_toolbar'");
    target._toolbar = (Toolbar) view;
  }

  public static void reset(com.evvevan.app.view.equip.DroneProfileConnectionListFragment target) {
    target._connectionList = null;
    target._toolbar = null;
  }
}
