/*
 * Binds the two views of a BotBoxConnectionSetupView. inject looks up each required id in source,
 * casts the view and stores it in the target's field. reset sets both fields back to null. inject
 * must run after the layout holding both ids is in place.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class BotBoxConnectionSetupView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.BotBoxConnectionSetupView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.botbox_connection_setup_device, "field 'botBoxSpinner'");
    target.botBoxSpinner = (AppCompatSpinner) view;
    view = finder.findRequiredView(source, R.id.botbox_connection_setup_progress, "field 'botBoxProgress'");
    target.botBoxProgress = (ProgressBar) view;
  }

  public static void reset(com.evvevan.app.view.equip.BotBoxConnectionSetupView target) {
    target.botBoxSpinner = null;
    target.botBoxProgress = null;
  }
}
