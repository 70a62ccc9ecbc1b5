/*
 * Binds the two overlap seek bars and their percentage labels of an OverlapDisplayView from its
 * inflated layout, and clears them again.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class OverlapDisplayView$$ViewInjector {
  /**
   * The sidelap seek bar and label go to sbSidelap and sidelapPercentage, the frontal ones to
   * sbFrontlap and frontlapPercentage; a missing id fails with the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.missioneditor.missionviews.OverlapDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sidelapSeekbar, "field 'sbSidelap'");
    target.sbSidelap = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.frontalOverlapSeekbar, "field 'sbFrontlap'");
    target.sbFrontlap = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.sidelapPercentage, "field 'sidelapPercentage'");
    target.sidelapPercentage = (TextView) view;
    view = finder.findRequiredView(source, R.id.frontalOverlapPercentage, "field 'frontlapPercentage'");
    target.frontlapPercentage = (TextView) view;
  }

  /**
   * Nulls all four references; the seek bar listeners and setOverlapListener would then fail until
   * inject runs again.
   */
  public static void reset(com.evvevan.app.view.missionmenu.missioneditor.missionviews.OverlapDisplayView target) {
    target.sbSidelap = null;
    target.sbFrontlap = null;
    target.sidelapPercentage = null;
    target.frontlapPercentage = null;
  }
}
