// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no Maven registry serves:
// a driver for one attached USB serial device and its ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
