/*
 * Binds the four location views of an EditLocationDisplayView from its inflated layout and clears
 * them again; inject must run before any method that touches those fields.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class EditLocationDisplayView$$ViewInjector {
  /**
   * Looks up each view by id in source through finder and casts it to the field's widget type; the
   * quoted field name goes into the error that findRequiredView raises when an id is not found.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etLatitudeDirection, "field 'etLatitudeDirection'");
    target.etLatitudeDirection = (TextView) view;
    view = finder.findRequiredView(source, R.id.etLatitude, "field 'etLatitude'");
    target.etLatitude = (EditText) view;
    view = finder.findRequiredView(source, R.id.etLongitudeDirection, "field 'etLongitudeDirection'");
    target.etLongitudeDirection = (TextView) view;
    view = finder.findRequiredView(source, R.id.etLongitude, "field 'etLongitude'");
    target.etLongitude = (EditText) view;
  }

  /**
   * Drops the references to all four views, after which updateViews and the watchers would hit
   * null fields until inject runs again.
   */
  public static void reset(com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView target) {
    target.etLatitudeDirection = null;
    target.etLatitude = null;
    target.etLongitudeDirection = null;
    target.etLongitude = null;
  }
}
