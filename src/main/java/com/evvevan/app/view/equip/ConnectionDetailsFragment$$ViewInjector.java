/*
 * Binds the fourteen views of ConnectionDetailsFragment. inject looks up each id in source, casts
 * the view to the field's type and stores it on the target. reset sets every field to null so the
 * fragment no longer holds its views. All fourteen lookups are required, so inject fails if the
 * inflated layout lacks any of these ids, including the USB, network and XRD ids that the current
 * connection type will hide.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class ConnectionDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.ConnectionDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrd_action_bar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.xrd_view, "field '_xrdView'");
    target._xrdView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.usb_view, "field '_usbView'");
    target._usbView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.network_view, "field '_networkView'");
    target._networkView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.usb_serial_speed, "field 'usbSerial'");
    target.usbSerial = (TextView) view;
    view = finder.findRequiredView(source, R.id.protocol, "field 'protocol'");
    target.protocol = (TextView) view;
    view = finder.findRequiredView(source, R.id.hostname_label, "field 'hostnameLabel'");
    // Stored without a cast because the target field is a plain View.
    target.hostnameLabel = view;
    view = finder.findRequiredView(source, R.id.hostname, "field 'hostname'");
    target.hostname = (TextView) view;
    view = finder.findRequiredView(source, R.id.port_num, "field 'portNum'");
    target.portNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeout, "field 'timeout'");
    target.timeout = (TextView) view;
    view = finder.findRequiredView(source, R.id.xrd_storage_progressbar, "field '_xrdProgressBar'");
    target._xrdProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.xrd_storage, "field '_xrdStorage'");
    target._xrdStorage = (TextView) view;
    view = finder.findRequiredView(source, R.id.xrd_storage_loading_progressbar, "field '_xrdLoadingProgressbar'");
    target._xrdLoadingProgressbar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.xrd_id, "field '_xrdId'");
    target._xrdId = (TextView) view;
  }

  /**
   * After reset every field is null, so code that touches these views must wait until inject runs
   * again.
   */
  public static void reset(com.evvevan.app.view.equip.ConnectionDetailsFragment target) {
    target.toolbar = null;
    target._xrdView = null;
    target._usbView = null;
    target._networkView = null;
    target.usbSerial = null;
    target.protocol = null;
    target.hostnameLabel = null;
    target.hostname = null;
    target.portNum = null;
    target.timeout = null;
    target._xrdProgressBar = null;
    target._xrdStorage = null;
    target._xrdLoadingProgressbar = null;
    target._xrdId = null;
  }
}
