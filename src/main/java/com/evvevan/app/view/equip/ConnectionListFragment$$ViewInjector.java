/*
 * Binds the connection list of ConnectionListFragment. inject finds the ListView by id, stores it
 * on the target and installs an item click listener that hands the adapter view, row view,
 * position and row id straight to onConnectionClick. reset only clears the field, and the listener
 * stays on the list.
 */
package com.evvevan.app.view.equip;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class ConnectionListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.ConnectionListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connection_list, "field '_connectionList' and method 'onConnectionClick'");
    target._connectionList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onConnectionClick(p0, p1, p2, p3);
        }
      });
  }

  public static void reset(com.evvevan.app.view.equip.ConnectionListFragment target) {
    target._connectionList = null;
  }
}
