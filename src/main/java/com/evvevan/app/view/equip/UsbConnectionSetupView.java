/*
 * Shows a spinner listing every BaudRate value for a USB connection, starting at 57600, and
 * converts between the spinner's selection and a BaudRate.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.mavlink.BaudRate;

public class UsbConnectionSetupView extends FrameLayout {

    @InjectView(R.id.usb_connection_setup_baud_rate)
    public Spinner usbBaud;

    private ArrayAdapter<BaudRate> _usbBaudAdapter;

    public UsbConnectionSetupView(Context context) {
        super(context);
        initialize(context);
    }

    public UsbConnectionSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BaudRate getBaud() {
        return ((BaudRate)usbBaud.getSelectedItem());
    }

    public void setBaud(int baudRate) {
        // Works because the adapter lists BaudRate.values() in declaration order, so each
        // constant's ordinal equals its spinner position.
        usbBaud.setSelection(BaudRate.fromInt(baudRate).ordinal());
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connection_setup_usb, this);
        // Must run before the adapter setup, since this call is what assigns usbBaud.
        ButterKnife.inject(this);

        _usbBaudAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, BaudRate.values());
        _usbBaudAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usbBaud.setAdapter(_usbBaudAdapter);
        usbBaud.setSelection(BaudRate._57600.ordinal());
    }
}
