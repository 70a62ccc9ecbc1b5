/*
 * Binds a StorageDisplayView's tvStorage to the view with id tvStorage and its pbStorage to the
 * view with id storage_progressbar. Each is looked up as required from the given source, and reset
 * sets both back to null.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class StorageDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StorageDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvStorage, "field 'tvStorage'");
    target.tvStorage = (TextView) view;
    view = finder.findRequiredView(source, R.id.storage_progressbar, "field 'pbStorage'");
    target.pbStorage = (ProgressBar) view;
  }

  public static void reset(StorageDisplayView target) {
    target.tvStorage = null;
    target.pbStorage = null;
  }
}
