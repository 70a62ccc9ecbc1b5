/*
 * Enumerates the drone link types, each with a title read from app resources when the enum is
 * initialized and an int code: FILE 0, USB 1, UDP 2, TCP 4, BOTBOX 8. fromInt and fromString map
 * codes and titles back, with different handling of unknown input.
 */
package com.evvevan.app.mavlink;

import com.evvevan.app.App;
import com.evvevan.app.R;

public enum DroneConnectionType {

    /**
     * File connection type
     */
    FILE(App.Resources.getString(R.string.enum_title_connection_type_file), 0),

    /**
     * USB connection type
     */
    USB(App.Resources.getString(R.string.enum_title_connection_type_usb), 1),

    /**
     * Udp connection type
     */
    UDP(App.Resources.getString(R.string.enum_title_connection_type_udp), 2),

    /**
     * TCP connection type
     */
    TCP(App.Resources.getString(R.string.enum_title_connection_type_tcp), 4),

    /**
     * BotBox connection type
     */
    BOTBOX(App.Resources.getString(R.string.enum_title_connection_type_botbox), 8);

    private String _title;
    private int _value;

    DroneConnectionType(String title, int value) {
        _title = title;
        _value = value;
    }

    public int toInt() {
        return _value;
    }

    public static DroneConnectionType fromInt(int value) {
        // Exact code match only: 4 gives TCP, while 3 throws IllegalArgumentException.
        for(DroneConnectionType type: values()) {
            if(type._value == value) {

                return type;
            }
        }

        throw new IllegalArgumentException("Unable to convert " + String.valueOf(value) + "to ConnectionType");
    }

    public static DroneConnectionType fromString(String title) {
        for(DroneConnectionType type: values()) {
            if(type._title.equals(title)) {

                return type;
            }
        }

        // An unmatched or null title falls back to values()[1], which is USB by declaration order.
        return values()[1];
    }

    @Override
    public String toString() {
        return _title;
    }
}
