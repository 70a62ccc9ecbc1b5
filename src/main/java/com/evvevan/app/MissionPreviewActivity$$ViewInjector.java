/*
 * Connects MissionPreviewActivity's toolbar and map fields to their views by id, and sends clicks
 * on the upload view to target.upload; reset clears both fields again.
 */
package com.evvevan.app;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class MissionPreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.MissionPreviewActivity target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the id is not in the source; the quoted text names
    // the field or method in that failure.
    view = finder.findRequiredView(source, R.id.action_bar, "field '_actionToolbar'");
    target._actionToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.map, "field '_map'");
    target._map = (MapView) view;
    view = finder.findRequiredView(source, R.id.mission_preview_upload, "method 'upload'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.upload(p0);
        }
      });
  }
  public static void reset(com.evvevan.app.MissionPreviewActivity target) {
    target._actionToolbar = null;
    target._map = null;
  }
}
