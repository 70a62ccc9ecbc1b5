/*
 * Binds the four child views that AcceptanceDisplayView uses: each is looked up by id in source
 * and cast into the matching field of target, while reset sets those fields back to null.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class AcceptanceDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AcceptanceDisplayView target, Object source) {
    View view;
    // findRequiredView fails when the id is absent instead of handing back null; the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.acceptanceWidget, "field 'acceptanceWidget'");
    target.acceptanceWidget = (AcceptanceWidgetView) view;
    view = finder.findRequiredView(source, R.id.sbPercentage, "field 'sbPercentage'");
    target.sbPercentage = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.tvPoint, "field 'tvPoint'");
    target.tvPoint = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivAcceptance, "field 'ivAcceptance'");
    target.ivAcceptance = (ImageView) view;
  }

  /**
   * After this, the fields stay null until inject runs again, so no view method may touch them in
   * between.
   */
  public static void reset(AcceptanceDisplayView target) {
    target.acceptanceWidget = null;
    target.sbPercentage = null;
    target.tvPoint = null;
    target.ivAcceptance = null;
  }
}
