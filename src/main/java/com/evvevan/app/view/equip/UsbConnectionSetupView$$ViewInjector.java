/*
 * Binds the baud-rate Spinner of a UsbConnectionSetupView by id, throwing an exception naming
 * 'usbBaud' when the id is absent; reset clears the field again.
 */
package com.evvevan.app.view.equip;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class UsbConnectionSetupView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UsbConnectionSetupView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usb_connection_setup_baud_rate, "field 'usbBaud'");
    target.usbBaud = (Spinner) view;
  }

  public static void reset(UsbConnectionSetupView target) {
    target.usbBaud = null;
  }
}
