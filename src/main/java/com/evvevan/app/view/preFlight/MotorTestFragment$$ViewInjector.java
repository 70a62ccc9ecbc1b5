/*
 * Binds MotorTestFragment's arm switch button and its background image, and routes taps on the
 * button to the fragment's onClick; reset nulls both view references once the views go away.
 */
package com.evvevan.app.view.preFlight;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class MotorTestFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.preFlight.MotorTestFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab_switch_button, "field 'fab_switch_button' and method 'onClick'");
    target.fab_switch_button = (FloatingActionButton) view;
    // The listener ignores the clicked view and always calls the target, so the fragment learns
    // only that a tap happened.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ivSwitchBackground, "field 'ivSwitchBackground'");
    target.ivSwitchBackground = (ImageView) view;
  }

  public static void reset(com.evvevan.app.view.preFlight.MotorTestFragment target) {
    target.fab_switch_button = null;
    target.ivSwitchBackground = null;
  }
}
