/*
 * Binds the fragment's map view and download progress bar from the inflated layout by id, casting
 * each to its field's type; reset sets both fields back to null.
 */
package com.evvevan.app.view.mission;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.evvevan.app.MapView;
import com.evvevan.app.R;

public class MissionMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MissionMapFragment target, Object source) {
    View view;
    // The quoted field name is used in the error ButterKnife raises if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.map, "field '_map'");
    target._map = (MapView) view;
    view = finder.findRequiredView(source, R.id.map_download_progress, "field '_mapDownloadProgress'");
    target._mapDownloadProgress = (ProgressBar) view;
  }

  public static void reset(MissionMapFragment target) {
    target._map = null;
    target._mapDownloadProgress = null;
  }
}
