// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no Maven registry serves:
// pumps a serial port, handing read chunks to the listener and writing queued data, until stop()
// or an I/O error.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialInputOutputManager implements Runnable {

    private static final int READ_WAIT_MILLIS = 200;
    private static final int WRITE_WAIT_MILLIS = 2000;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort mPort;
    private final byte[] mReadBuffer = new byte[4096];
    private final LinkedBlockingQueue<byte[]> mWriteQueue = new LinkedBlockingQueue<>();
    private volatile boolean mRunning;
    private Listener mListener;

    public SerialInputOutputManager(UsbSerialPort port) {
        mPort = port;
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    public synchronized Listener getListener() {
        return mListener;
    }

    public void writeAsync(byte[] data) {
        mWriteQueue.add(data);
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;
        try {
            while (mRunning) {
                int len = mPort.read(mReadBuffer, READ_WAIT_MILLIS);
                Listener listener = getListener();
                if (len > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(mReadBuffer, len));
                }
                byte[] out;
                while ((out = mWriteQueue.poll()) != null) {
                    mPort.write(out, WRITE_WAIT_MILLIS);
                }
            }
        } catch (IOException e) {
            // Only an IOException reaches onRunError here; any other exception, for instance from
            // onNewData, propagates out of run(). The library's run() catches any Exception and
            // reports it.
            Listener listener = getListener();
            if (listener != null) {
                listener.onRunError(e);
            }
        } finally {
            mRunning = false;
        }
    }
}
