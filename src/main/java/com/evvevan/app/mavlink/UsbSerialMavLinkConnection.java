/*
 * Carries MAVLink traffic over a USB serial adapter. connect() picks the first device driver and
 * its first port, asks for USB permission if needed, opens the port at the configured baud rate
 * and wraps it in a SerialInputOutputManager whose callbacks come back to this class; run() must
 * follow connect() and blocks inside that manager. Incoming chunks land in onNewData, which
 * appends them to a fixed buffer, and dispatchBufferedPackets frames, CRC-checks and delivers
 * whole packets from the buffer's front. While connected the instance also listens on the drone
 * event bus for debug vectors and turns camera and stitching status reports into toasts.
 */
package com.evvevan.app.mavlink;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.Blog;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.mavlink.MAVLinkCRC;
import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_debug_vect;

public class UsbSerialMavLinkConnection implements
        MavLinkConnection,
        SerialInputOutputManager.Listener,
        DroneEventBus.DebugListener {

    private static final String TAG = UsbSerialMavLinkConnection.class.getSimpleName();

    /**
     * One static toaster serves every instance; it holds no state.
     */
    private static final BotBoxUSBMessageToaster TOASTER = new BotBoxUSBMessageToaster();

    // MavLink constants
    private static final byte MAV_PACKET_START = (byte) 0xfe;
    private static final boolean MAV_EXTRA_CRC = true;

    private static final String ACTION_USB_PERMISSION = App.Resources.getString(R.string.intent_action_usb_permission);
    /**
     * Built once at class load; the broadcast carrying this action reports the user's answer to
     * the permission request made in connect().
     */
    private static final PendingIntent USB_PERMISSION_INTENT = PendingIntent.getBroadcast(App.getContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
    private boolean connected = false;
    /**
     * Set by onRunError so run() does not report onRunStop as well after the manager exits with an
     * error.
     */
    private boolean firedError = false;

    private static final int BUFFER_SIZE = 4360;

    /**
     * Holds at most one partial packet plus whatever followed it; valid bytes always start at
     * index 0 and the first mBytesRead bytes are meaningful.
     */
    private final byte[] mBuffer = new byte[BUFFER_SIZE];
    /**
     * Wraps the same array, so after reset() it reads the packet currently at the buffer's front.
     */
    private final ByteArrayInputStream mBufferStream = new ByteArrayInputStream(mBuffer);
    private int mBytesRead = 0;

    private final int _baudRate;
    private UsbManager _usbManager;
    private UsbSerialPort _usbSerialPort;
    private MavLinkConnection.Listener mListener;
    private SerialInputOutputManager mManager;

    private int seqNum = 0;
    private Object seqLock = new Object();

    public UsbSerialMavLinkConnection(int baudRate) {
        _baudRate = baudRate;
        _usbManager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
    }

    @Override
    public void connect() throws MavLinkConnectionException {
        if (_usbManager.getDeviceList().isEmpty()) {
            Log.e(TAG, "No USB devices.");
            throw new MavLinkConnectionException("No USB device connected.");
        }

        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(_usbManager);
        if (availableDrivers.isEmpty()) {
            Log.e(TAG, "No available USB serial drivers.");
            throw new MavLinkConnectionException("USB device not supported.");
        }

        // Use first driver by default.
        UsbSerialDriver usbDriver = availableDrivers.get(0);
        UsbDevice usbDevice = usbDriver.getDevice();

        // Request permission if needed.
        if (!_usbManager.hasPermission(usbDevice)) {
            _usbManager.requestPermission(usbDevice, USB_PERMISSION_INTENT);
            Log.w(TAG, "Requesting permission to use USB device.");
            throw new UsbPermissionException();
        }

        UsbDeviceConnection usbConnection = _usbManager.openDevice(usbDevice);
        if (usbConnection == null) {
            Log.e(TAG, "Could not connect to USB device.");
            throw new MavLinkConnectionException("Could not connect to USB device.");
        }

        try {
            // Get the first port.
            // TODO: handle a port better.
            _usbSerialPort = usbDriver.getPorts().get(0);

            _usbSerialPort.open(usbConnection);
            // Eight data bits, one stop bit, no parity.
            _usbSerialPort.setParameters(_baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        } catch (IOException e) {
            try {
                _usbSerialPort.close();
            } catch (Exception closeError) {
                Blog.e(TAG, "Error closing USB serial port.", closeError);
            }
            usbConnection.close();
            _usbSerialPort = null;
            throw new MavLinkConnectionException(e.getMessage(), e);
        }

        // The manager is created per connect(), so run() and stop() rely on connect() having
        // succeeded first.
        mManager = new SerialInputOutputManager(_usbSerialPort);
        mManager.setListener(this);

        connected = true;
        // A connected instance registers for debug vectors, so status toasts appear until it
        // disconnects.
        DroneEventBus.addDebugListener(this);
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect()");
        if (_usbSerialPort != null) {
            try {
                _usbSerialPort.close();
            } catch (Exception e) {
                Blog.e(TAG, "Error disconnecting from USB device.", e);
            } finally {
                _usbSerialPort = null;
            }
        }
        // Unregistering here ends the status toasts that connect() enabled.
        DroneEventBus.removeDebugListener(this);
        connected = false;
    }

    @Override
    public synchronized MavLinkConnection.Listener getListener() {
        return mListener;
    }

    @Override
    public synchronized void setListener(MavLinkConnection.Listener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        if (!connected) {
            throw new IllegalStateException("run() can only be called after successfully calling connect()");
        }
        firedError = false;
        // Blocks until the manager stops or fails; a failure arrives through onRunError before
        // this returns.
        mManager.run();
        if (!firedError) {
            MavLinkConnection.Listener listener = getListener();
            if (listener != null) {
                listener.onRunStop();
            }
        }
    }

    @Override
    public void stop() {
        // Ends the manager's loop, after which run() returns and reports onRunStop unless an error
        // was already reported.
        mManager.stop();
    }

    @Override
    public void onRunError(Exception e) {
        firedError = true;
        MavLinkConnection.Listener listener = getListener();
        if (listener != null) {
            listener.onRunError(e);
        }
    }

    @Override
    public void onNewData(byte[] data) {
        // Algorithm to prevent the overflow of the byte[] buffer
        //   1. Read new data into buffer, increment count
        //   2. Read header (first 6 bytes)
        //      Starts with 0xFE?
        //        yes - read packet length in header, wait until that much data exists
        //        no - discard that data, reset count
        //   3. Read data and dispatch using packet length information, reset count
        //      Data left in buffer, is it valid?
        //        yes - continue running at step 2
        //        no - reset count
        // packet length is payload length (data[1]) + header (6) + checksum (2)

        int offset = 0;
        while (offset < data.length) {
            // Copies only what fits in the free space; leftover input is copied on the next pass
            // after dispatch has drained the buffer. Dispatch always stops with fewer than 8 bytes
            // or fewer bytes than one packet, at most 263, so some free space remains and the loop
            // always advances.
            final int count = Math.min(data.length - offset, mBuffer.length - mBytesRead);
            System.arraycopy(data, offset, mBuffer, mBytesRead, count);
            mBytesRead += count;
            offset += count;
            dispatchBufferedPackets();
        }
    }

    private void dispatchBufferedPackets() {
        // Eight bytes is the smallest frame, a header plus CRC with an empty payload.
        while (mBytesRead >= 8) {
            if (mBuffer[0] != MAV_PACKET_START) {
                // Anything not starting with the marker is thrown away whole, including any valid
                // packet later in the buffer.
                mBytesRead = 0; // wrong packet header - reset buffer.
                break;
            }

            final int payloadLength = mBuffer[1] & 0xFF;
            // For example a 9-byte payload gives 6 header bytes + 9 + 2 CRC bytes = 17, so the
            // packet needs 17 buffered bytes before it is decoded.
            final int packetLength = payloadLength + 8;
            if (mBytesRead < packetLength) {
                break;  // not enough data - wait for next packet
            }

            // read header
            final int seqNum = mBuffer[2] & 0xFF;
            final int sysId = mBuffer[3] & 0xFF;
            final int compId = mBuffer[4] & 0xFF;
            final int msgId = mBuffer[5] & 0xFF;
            // CRC is stored low byte first; trailing bytes 0x34 then 0x12 give a received CRC of
            // 0x1234.
            final int crcReceived = ((mBuffer[packetLength - 1] & 0xFF) << 8) | (mBuffer[packetLength - 2] & 0xFF);
            final int crcCalculated = MAVLinkCRC.crc_calculate_decode(mBuffer, payloadLength);
            // The message's extra CRC byte from the per-id table is folded in last, so a frame
            // whose layout does not match the id fails the check.
            final int crc = MAVLinkCRC.crc_accumulate((byte) MavLinkCRC.MAVLINK_MESSAGE_CRCS[msgId], crcCalculated);
            if (crc == crcReceived) {
                final MavLinkConnection.Listener listener = getListener();
                if (listener != null) {
                    mBufferStream.reset();
                    // Positions the stream at the payload, which the factory reads using
                    // payloadLength.
                    mBufferStream.skip(6); // skip MavLink header
                    try {
                        final MAVLinkMessage msg = MavLinkMessageFactory.getMessage(msgId, sysId, compId, payloadLength, mBufferStream);
                        listener.onNewMessage(msg);
                    } catch (IOException e) {
                        Blog.e(TAG, "Error parsing MAVLink packet.", e); // should never happen
                    }
                }
            } else {
                Log.e(TAG, "CRC failed for msg #" + msgId + " (CRC " + (int) MavLinkCRC.MAVLINK_MESSAGE_CRCS[msgId] + "): " + crc + " expected, " + crcReceived + " received.");
            }

            // Only a following start marker keeps the remaining bytes; they are shifted to index 0
            // and the loop tries them as the next packet.
            if (mBytesRead > packetLength && packetLength < mBuffer.length && mBuffer[packetLength] == MAV_PACKET_START) {
                // Move the next packet to the front of the buffer.
                System.arraycopy(mBuffer, packetLength, mBuffer, 0, mBytesRead - packetLength);
                mBytesRead -= packetLength;
            } else {
                if (mBytesRead - packetLength > 0) {
                    Log.e(TAG, (mBytesRead - packetLength) + " extraneous bytes received.");
                }
                // Any other leftover bytes are discarded, and the buffer restarts empty.
                mBytesRead = 0;
            }
        }
    }

    @Override
    public void sendMessageAsync(final MAVLinkMessage msg) {
        try {
            synchronized (seqLock) {
                msg.sequence = seqNum++;
                byte[] msgData = msg.encode();
                mManager.writeAsync(msgData);
            }
        } catch (IOException e) {
            Blog.e(TAG, "Error encoding MAVLink message.", e);
        }
    }


    @Override
    public void onDebugVectorMessage(UserDrone drone, msg_debug_vect message) {
        TOASTER.toast(message);
    }

    /**
     * Carries no message; its type alone tells the caller that permission is pending.
     */
    public static class UsbPermissionException extends MavLinkConnectionException {
        public UsbPermissionException() {
            super(null);
        }
    }

    public static class BotBoxUSBMessageToaster {

        public static final int CAMERA_ID    = 0b11001000;
        public static final int FLIGHT_ID    = 0b11001001;
        public static final int STATUS_ID    = 0b11001010;
        public static final int STITCHING_ID = 0b11001011;
        public static final int WIFI_ID      = 0b11001100;

        public void toast(msg_debug_vect vect) {
            // The x value is truncated to an int and compared to the id constants; only
            // STITCHING_ID produces toasts.
            int value = (int) vect.x;
            if (value == STITCHING_ID) {
                // The name is trimmed and matched case-insensitively, so " Cam-Conn " still gives
                // "Camera connected".
                String vectName = vect.getName().trim();
                if (vectName.equalsIgnoreCase("cam-scan")) {
                    App.toast("Scanning for camera scanning");
                }
                if (vectName.equalsIgnoreCase("cam-conn")) {
                    App.toast("Camera connected");
                }
                if (vectName.equalsIgnoreCase("trig-strt")) {
                    // The y value is truncated, so a name of "trig-strt" with y = 50.7 shows
                    // "Every 50 ft".
                    App.toast(String.format("Camera triggering started - Every %d ft", (int) vect.y));
                }
                if (vectName.equalsIgnoreCase("trig-stop")) {
                    App.toast("Camera triggering stopped");
                }
                if (vectName.equalsIgnoreCase("photo-up")) {
                    // Both counts are truncated from the float y and z values before formatting.
                    App.toast(String.format("Uploaded a photo (%d uploaded, %s total)", (int) vect.y, (int) vect.z));
                }
                if (vectName.equalsIgnoreCase("up-compl")) {
                    App.toast("All photos uploaded");
                }
                if (vectName.equalsIgnoreCase("photo-take")) {
                    App.toast("Took a photo");
                }
            }
        }
    }
}
