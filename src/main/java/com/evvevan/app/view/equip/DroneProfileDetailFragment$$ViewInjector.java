/*
 * Binds the drone profile detail fragment's views after inflation. inject looks up each required
 * view by id and casts it into the matching target field; _connectionDeviceLayout is kept as a
 * plain View. reset nulls the same eleven fields that inject sets, so the view hierarchy can be
 * released once the view is destroyed.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class DroneProfileDetailFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails with a message naming that field, and
   * the fragment is never left half bound.
   */
  public static void inject(ButterKnife.Finder finder, com.evvevan.app.view.equip.DroneProfileDetailFragment target, Object source) {
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.drone_profile_action_bar, "field 'toolbar'");
    // No cast here, because the target field is declared as a plain View.
    target._connectionDeviceLayout = finder.findRequiredView(source, R.id.connection_device_layout, "field '_connectionDeviceLayout'");
    target._xrdLayout = (RelativeLayout) finder.findRequiredView(source, R.id.xrd_layout, "field '_xrdLayout'");
    target._newConnectionLayout = (RelativeLayout) finder.findRequiredView(source, R.id.new_connection_layout, "field '_newConnectionLayout'");
    target._usbLayout = (RelativeLayout) finder.findRequiredView(source, R.id.usb_layout, "field '_usbLayout'");
    target._networkLayout = (RelativeLayout) finder.findRequiredView(source, R.id.network_layout, "field '_networkLayout'");
    target._xrdName = (TextView) finder.findRequiredView(source, R.id.xrd_name, "field '_xrdName'");
    target._connectionDeviceLabel = (TextView) finder.findRequiredView(source, R.id.connection_device, "field '_connectionDeviceLabel'");
    target._MaxDecentRate = (TextView) finder.findRequiredView(source, R.id.max_decent_rate, "field '_MaxDecentRate'");
    target._takeoffPitch = (TextView) finder.findRequiredView(source, R.id.takeoff_pitch, "field '_takeoffPitch'");
    target._connect = (Button) finder.findRequiredView(source, R.id.drone_profile_connect, "field '_connect'");
  }

  /**
   * Must clear every field that inject assigns; if a field is added to inject, it also needs a
   * line here.
   */
  public static void reset(com.evvevan.app.view.equip.DroneProfileDetailFragment target) {
    target.toolbar = null;
    target._connectionDeviceLayout = null;
    target._xrdLayout = null;
    target._newConnectionLayout = null;
    target._usbLayout = null;
    target._networkLayout = null;
    target._xrdName = null;
    target._connectionDeviceLabel = null;
    target._MaxDecentRate = null;
    target._takeoffPitch = null;
    target._connect = null;
  }
}
