/*
 * Binds the connection edit dialog's views and click handlers from a layout root. inject looks up
 * each view by id through the finder, casts it to the field's type and stores it on the target,
 * and reset nulls those same fields afterwards. The three click listeners only forward to the
 * target's onUsbClicked, OnScanQRClicked and onSaveClicked methods. The scan and save buttons get
 * listeners but no field, so reset has nothing to clear for them.
 */
package com.evvevan.app.view.equip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class ConnectionEditFragment$$ViewInjector {
  /**
   * The quoted description names the field or method each view serves, and findRequiredView fails
   * when the id is absent, so every id looked up here must exist in the layout passed as source.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.equip.ConnectionEditFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_xrd_action_bar, "field '_toolbar'");
    target._toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.connection_name, "field '_name'");
    target._name = (EditText) view;
    // The USB row is both stored and clickable; a tap opens the baud rate chooser through
    // onUsbClicked.
    view = finder.findRequiredView(source, R.id.usb_view, "field '_usbView' and method 'onUsbClicked'");
    target._usbView = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onUsbClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.network_view, "field '_networkView'");
    target._networkView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tcp_connection_setup, "field 'networkConnectionSetup'");
    target.networkConnectionSetup = (com.evvevan.app.view.equip.NetworkConnectionSetupView) view;
    view = finder.findRequiredView(source, R.id.usb_serial_speed, "field '_usbBaud'");
    target._usbBaud = (TextView) view;
    view = finder.findRequiredView(source, R.id.botbox_connection_setup, "field 'botBoxConnectionSetup'");
    // The bot box setup panel is kept as a plain View with no cast, because the target only
    // toggles its visibility.
    target.botBoxConnectionSetup = view;
    view = finder.findRequiredView(source, R.id.xrd_id, "field '_xrdId'");
    target._xrdId = (EditText) view;
    view = finder.findRequiredView(source, R.id.scan_qr, "method 'OnScanQRClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnScanQRClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSaveClicked();
        }
      });
  }

  /**
   * Only field references are cleared; listeners already attached to the views stay on them.
   */
  public static void reset(com.evvevan.app.view.equip.ConnectionEditFragment target) {
    target._toolbar = null;
    target._name = null;
    target._usbView = null;
    target._networkView = null;
    target.networkConnectionSetup = null;
    target._usbBaud = null;
    target.botBoxConnectionSetup = null;
    target._xrdId = null;
  }
}
