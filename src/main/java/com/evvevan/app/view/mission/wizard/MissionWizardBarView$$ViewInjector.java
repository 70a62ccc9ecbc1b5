/*
 * Binds the wizard bar's message text and upload button, and routes every click on that button to
 * the bar's OnUploadClick handler.
 */
package com.evvevan.app.view.mission.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class MissionWizardBarView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.mission.wizard.MissionWizardBarView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mission_wizard_text, "field '_message'");
    target._message = (android.widget.TextView) view;
    // The button lookup also registers the click listener, so clicks reach OnUploadClick as soon
    // as inject returns.
    view = finder.findRequiredView(source, R.id.mission_wizard_upload, "field '_uploadButton' and method 'OnUploadClick'");
    target._uploadButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnUploadClick();
        }
      });
  }

  /**
   * Only the two references are cleared; the click listener set during inject stays on the button.
   */
  public static void reset(com.evvevan.app.view.mission.wizard.MissionWizardBarView target) {
    target._message = null;
    target._uploadButton = null;
  }
}
