// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no Maven registry serves:
// one serial port of a USB serial device, with the members the app calls plus the read/write that
// SerialInputOutputManager uses.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void close() throws IOException;

    /** Reads up to dest.length bytes, waiting at most timeoutMillis; returns 0 when none came. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    int write(byte[] src, int timeoutMillis) throws IOException;
}
