/*
 * Binds the sixteen views of the drone profile edit dialog to its fields and connects three click
 * handlers back to it. inject looks each view up by id through the ButterKnife finder, casts it to
 * the field's widget type and stores it. It also attaches click listeners to the new-connection
 * row, the save button and the connection menu icon. reset clears the same sixteen fields
 * afterwards, so the fragment no longer holds the views.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class DroneProfileEditFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when an id is absent from source, so the
   * layout must contain every id listed here. A view of a different widget type fails at its cast
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final DroneProfileEditFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drone_profile_action_bar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.connection_device_layout, "field '_connectionDeviceLayout'");
    target._connectionDeviceLayout = view;
    view = finder.findRequiredView(source, R.id.xrd_layout, "field '_xrdLayout'");
    target._xrdLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.new_connection_layout, "field '_newConnectionLayout' and method 'onNewConnectionClicked'");
    target._newConnectionLayout = (RelativeLayout) view;
    // The listener keeps a reference to target, which is why target is final. The click reaches
    // onNewConnectionClicked with no arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onNewConnectionClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.usb_layout, "field '_usbLayout'");
    target._usbLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.network_layout, "field '_networkLayout'");
    target._networkLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.xrd_name, "field '_xrdName'");
    target._xrdName = (TextView) view;
    view = finder.findRequiredView(source, R.id.drone_profile_name, "field '_droneProfileName'");
    target._droneProfileName = (EditText) view;
    view = finder.findRequiredView(source, R.id.connection_device, "field '_connectionDeviceLabel'");
    target._connectionDeviceLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_new_connection, "field '_newConnectionImage'");
    target._newConnectionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.save, "field '_save' and method 'onSaveClicked'");
    target._save = (Button) view;
    // Save clicks go to onSaveClicked, which checks the name before anything is written to the
    // profile.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onSaveClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.decent_rate_seek_bar, "field 'decentRateSeekBar'");
    target.decentRateSeekBar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.max_decent_rate, "field '_MaxDecentRate'");
    target._MaxDecentRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.takeoff_pitch, "field '_takeoffPitchText'");
    target._takeoffPitchText = (TextView) view;
    view = finder.findRequiredView(source, R.id.takeoff_pitch_seek_bar, "field '_takeoffPitchSeekBar'");
    target._takeoffPitchSeekBar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.menu_connection_device, "field '_connectionDeviceMenu' and method 'onMenuClicked'");
    target._connectionDeviceMenu = (ImageView) view;
    // Unlike the other two listeners, this one passes the clicked view along, and onMenuClicked
    // uses it as the popup menu's anchor.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onMenuClicked(p0);
        }
      });
  }

  /**
   * Nulls each field that inject set but leaves the click listeners attached to the views
   * themselves. After this the fragment's code must not touch those fields.
   */
  public static void reset(DroneProfileEditFragment target) {
    target.toolbar = null;
    target._connectionDeviceLayout = null;
    target._xrdLayout = null;
    target._newConnectionLayout = null;
    target._usbLayout = null;
    target._networkLayout = null;
    target._xrdName = null;
    target._droneProfileName = null;
    target._connectionDeviceLabel = null;
    target._newConnectionImage = null;
    target._save = null;
    target.decentRateSeekBar = null;
    target._MaxDecentRate = null;
    target._takeoffPitchText = null;
    target._takeoffPitchSeekBar = null;
    target._connectionDeviceMenu = null;
  }
}
