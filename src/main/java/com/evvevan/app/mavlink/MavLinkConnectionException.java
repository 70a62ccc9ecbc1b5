/*
 * Checked error for failed MAVLink connects, with ready-made user-facing texts for USB and TCP
 * failures.
 */
package com.evvevan.app.mavlink;

import java.io.IOException;

public class MavLinkConnectionException extends Exception {

    public static final String MESSAGE_USB_CONNECT = "Could not connect to USB device.";
    public static final String MESSAGE_USB_INCOMPATIBLE = "USB device not supported.";
    public static final String MESSAGE_USB_MISSING = "No USB device connected.";
    public static final String MESSAGE_TCP_NETWORK = "Not connected to network.";
    public static final String MESSAGE_TCP_UNREACHED = "Could not reach host.";
    public static final String MESSAGE_TCP_TIMEOUT = "TCP connection timed out.";
    public static final String MESSAGE_TCP_REFUSED = "TCP connection refused by host.";

    public MavLinkConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public MavLinkConnectionException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }

    /**
     * Maps a socket error by searching its message for an errno name. A message containing
     * ECONNREFUSED becomes MESSAGE_TCP_REFUSED, an unmatched message keeps its own text, and a
     * null message yields an exception with null text. The cause is kept in every case.
     */
    public static MavLinkConnectionException getTcpException(IOException e) {
        String message = e.getMessage();
        if (message == null)
            return new MavLinkConnectionException(null, e);
        if (message.contains("ENETUNREACH"))
            message = MESSAGE_TCP_NETWORK;
        else if (message.contains("EHOSTUNREACH"))
            message = MESSAGE_TCP_UNREACHED;
        else if (message.contains("ECONNREFUSED"))
            message = MESSAGE_TCP_REFUSED;
        return new MavLinkConnectionException(message, e);
    }
}
