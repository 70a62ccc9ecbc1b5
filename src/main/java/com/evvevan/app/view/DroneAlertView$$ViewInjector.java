/*
 * Binds DroneAlertView's four annotated views by id and wires the reconnect button's click to
 * OnReconnectClick. reset clears those references again. Each lookup passes a description of the
 * field, used when a required view is missing from the inflated layout.
 */
package com.evvevan.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class DroneAlertView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.DroneAlertView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drone_alert_title, "field '_title'");
    target._title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.drone_alert_message, "field '_message'");
    target._message = (android.widget.TextView) view;
    // The reconnect button both fills a field and receives the click listener, which calls back
    // into the target view.
    view = finder.findRequiredView(source, R.id.drone_alert_reconnect, "field '_reconnectButton' and method 'OnReconnectClick'");
    target._reconnectButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.OnReconnectClick();
        }
      });
    view = finder.findRequiredView(source, R.id.drone_alert_progress, "field '_progress'");
    target._progress = (android.widget.ProgressBar) view;
  }

  /**
   * After reset, DroneAlertView methods that touch these fields, such as setState, would
   * dereference null.
   */
  public static void reset(com.evvevan.app.view.DroneAlertView target) {
    target._title = null;
    target._message = null;
    target._reconnectButton = null;
    target._progress = null;
  }
}
