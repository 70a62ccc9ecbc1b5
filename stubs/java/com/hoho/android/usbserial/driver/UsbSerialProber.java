// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no Maven registry serves.
// The real prober matches attached devices against known chip drivers; this one knows no chips, so
// it finds a driver only for an attached device whose driver was handed in with addDriver (a test
// hook). Under Robolectric no device is attached, so nothing is found.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT = new UsbSerialProber();
    private static final List<UsbSerialDriver> HANDED_IN = new CopyOnWriteArrayList<>();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public static void addDriver(UsbSerialDriver driver) {
        HANDED_IN.add(driver);
    }

    public static void removeDriver(UsbSerialDriver driver) {
        HANDED_IN.remove(driver);
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> result = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (UsbSerialDriver driver : HANDED_IN) {
                if (device.equals(driver.getDevice())) {
                    result.add(driver);
                }
            }
        }
        return result;
    }
}
