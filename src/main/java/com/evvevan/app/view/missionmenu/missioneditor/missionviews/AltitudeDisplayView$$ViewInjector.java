/*
 * Binds the confirm button and altitude widget of AltitudeDisplayView and routes a tap on the
 * button to onConfirmClick; reset sets both fields to null.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class AltitudeDisplayView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AltitudeDisplayView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = (Button) view;
    // The click handler keeps a reference to target, which is why the parameter is final, and
    // calls target's onConfirmClick on each tap.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onConfirmClick();
        }
      });
    view = finder.findRequiredView(source, R.id.editAltitudeWidget, "field 'editAltitudeWidget'");
    target.editAltitudeWidget = (EditAltitudeWidgetView) view;
  }

  public static void reset(AltitudeDisplayView target) {
    target.confirm = null;
    target.editAltitudeWidget = null;
  }
}
