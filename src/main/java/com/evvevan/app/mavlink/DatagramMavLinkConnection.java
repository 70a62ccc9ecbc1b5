/*
 * Receives MAVLink v1 frames from UDP datagrams on a local port and sends messages back to the
 * address of the last datagram that yielded a frame. connect() opens the socket with broadcast,
 * address reuse and a read timeout; run() then calls getNextMessage until stop() clears running,
 * ending with onRunStop or, on an exception, onRunError. getNextMessage parses at most one frame
 * per call, keeping mStartOfMessageIndex and mBufferStream in step over the shared buffer.
 * sendMessageAsync encodes and sends on an AsyncTask with its own sequence counter.
 */
package com.evvevan.app.mavlink;

import android.os.AsyncTask;

import com.evvevan.app.util.Blog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Mavlink connection implementation that receives its data through a
 * UDP socket.
 */
public class DatagramMavLinkConnection implements MavLinkConnection {

    private static final String TAG = DatagramMavLinkConnection.class.getSimpleName();
    /**
     * As a signed byte, -2 is 0xFE, the MAVLink v1 start marker.
     */
    private static final byte MAV_PACKET_START = -2;
    /**
     * The port on which the connection is established
     */
    private final int _port;

    /**
     * The timeout on the data link
     */
    private final int _timeout;

    private static final int BUFFER_SIZE = 1024;
    /**
     * One buffer is reused for every datagram, so a frame must be fully parsed before the next
     * receive overwrites it.
     */
    private final byte[] mBuffer = new byte[BUFFER_SIZE]; // Mavlink messages have a max length of 263 B

    private final DatagramPacket mPacket = new DatagramPacket(mBuffer, mBuffer.length);
    /**
     * Reads the same bytes as mBuffer; reset() returns it to offset 0, and every advance of
     * mStartOfMessageIndex is matched by skipping the same number of bytes here.
     */
    private final DataInputStream mBufferStream = new DataInputStream(new ByteArrayInputStream(this.mBuffer));

    /**
     * Offset of the next candidate frame within the current datagram.
     */
    private int mStartOfMessageIndex = 0;
    private int seqNum = 0;
    /**
     * Set after each parsed frame and cleared on a receive timeout; sends are dropped while it is
     * null.
     */
    private SocketAddress mDroneAddress;

    private static final boolean MAV_EXTRA_CRC = true;

    private static final boolean ENABLE_MAVLINK_CRC = false;

    private DatagramSocket mSocket;
    private MavLinkConnection.Listener mListener;
    /**
     * Volatile because stop() runs on another thread than the run() loop.
     */
    private volatile boolean running;
    private boolean connected = false;

    /**
     * Constructs datagram connection
     * @param port to connect to
     * @param timeout for the connection
     */
    public DatagramMavLinkConnection(int port, int timeout) {
        _port = port;
        _timeout = timeout;
    }

    @Override
    public void connect() throws MavLinkConnectionException {
        try {
            mSocket = new DatagramSocket(_port);
            mSocket.setBroadcast(true);
            mSocket.setReuseAddress(true);
            // receive then throws a SocketTimeoutException after _timeout ms, caught in
            // getNextMessage, so the loop can recheck running; 0 would block forever.
            mSocket.setSoTimeout(_timeout);
            connected = true;
        } catch (SocketException e) {
            throw new MavLinkConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() {
        Blog.d(TAG, "disconnect()");
        // Closing makes a receive blocked in run() fail with an exception, so run() ends through
        // onRunError.
        if(mSocket !=  null) {
            if (!mSocket.isClosed())
                mSocket.close();
            mSocket = null;
        }
        connected = false;
    }

    @Override
    public synchronized Listener getListener() {
        return mListener;
    }

    @Override
    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        if(!connected)
            throw new IllegalStateException("run() can only be called after successfully calling connect()");

        synchronized (DatagramMavLinkConnection.this){
            running = true;
        }
        try {
            // Each pass handles one frame, one skipped byte or one receive timeout, so stop()
            // takes effect within about one timeout.
            while(running) {
                getNextMessage();
            }
            Listener listener = getListener();
            if (listener != null) {
                listener.onRunStop();
            }
        } catch (Exception e) {
            Blog.e(TAG, "Run ending due to exception.", e);
            Listener listener = getListener();
            if (listener != null) {
                listener.onRunError(e);
            }
        } finally {
            running = false;
        }
    }

    @Override
    public void stop() {
        synchronized (DatagramMavLinkConnection.this) {
            running = false;
        }
    }

    private void getNextMessage() throws IOException {
        try {
            int bytesLeft = mPacket.getLength()-mStartOfMessageIndex;
            // Fewer than 8 bytes cannot hold a frame (6 header plus 2 CRC), so they are dropped
            // and a new datagram is read; a 20-byte datagram holding one 17-byte frame leaves 3
            // stray bytes.
            if(bytesLeft< 8){
                if(bytesLeft != 0)
                    Blog.w(TAG, bytesLeft +" stray bytes received.");
                mSocket.receive(mPacket);
                mStartOfMessageIndex = 0;
                // Rewinds the stream to offset 0 to match the reset index.
                mBufferStream.reset();
                bytesLeft = mPacket.getLength();
            }

            // Resynchronizes by scanning forward one byte at a time until a start marker appears.
            if(mBuffer[mStartOfMessageIndex] != MAV_PACKET_START){
                // Not start of message, skip one byte
                mBufferStream.skipBytes(1);
                ++mStartOfMessageIndex;
                return;
            }

            final int payloadLengthActual = 0xff&mBuffer[mStartOfMessageIndex+1];
            int length = payloadLengthActual + 8;
            // A frame that does not fit in the rest of the datagram is abandoned by skipping its
            // start byte; payload 30 gives length 38, which fails if only 20 bytes remain.
            if(length > bytesLeft) {
                Blog.w(TAG, "Message length (" + length + ") greater than remaining bytes (" +
                bytesLeft + ") of UDP packet.");
                mBufferStream.skipBytes(1);
                ++mStartOfMessageIndex;
                return;
            }

            final int seq = 0xff&mBuffer[mStartOfMessageIndex+2];
            final int sysID = 0xff&mBuffer[mStartOfMessageIndex+3];
            final int compID = 0xff&mBuffer[mStartOfMessageIndex+4];
            final int msgType = 0xff&mBuffer[mStartOfMessageIndex+5];

            // Moves the stream to the first payload byte, where the factory reads.
            mBufferStream.skip(6); // Skip header, we know what it contains

            Listener listener = getListener();

            MAVLinkMessage msg = MavLinkMessageFactory
                    .getMessage(msgType, sysID, compID, payloadLengthActual, mBufferStream);

            if(msg == null){
                // With no decoded message the payload bytes are skipped here so the stream moves
                // past them before the CRC skip.
                mBufferStream.skipBytes(payloadLengthActual);
            }
            else if (listener != null) {
                mListener.onNewMessage(msg);
            }
            // Skip the crc16
            mBufferStream.skipBytes(2);
            // Advances by the whole frame; the CRC bytes are skipped without being checked.
            mStartOfMessageIndex += length; // Prepare for the next message

            // Replies go to whichever datagram last produced a frame.
            mDroneAddress = mPacket.getSocketAddress();
        } catch (InterruptedIOException e) {
            Blog.i(TAG, "No message received within timeout.");
            // No datagram arrived within the timeout, so sends are refused until the drone is
            // heard again.
            mDroneAddress = null;
        }
    }

    @Override
    public void sendMessageAsync(MAVLinkMessage msg) {
        // Each call starts a new AsyncTask, so encoding and sending happen off the caller's
        // thread.
        final AsyncTask<MAVLinkMessage, Void, Void> task = new AsyncTask<MAVLinkMessage, Void, Void>() {
            @Override
            protected Void doInBackground(MAVLinkMessage... params) {
                for (MAVLinkMessage msg: params) {
                    // Read once into a local so a timeout clearing the field during this send does
                    // not affect it.
                    SocketAddress droneAddress = mDroneAddress;
                    if (droneAddress == null){
                        Blog.w(TAG, "Cannot send message; no destination.");
                        return  null;
                    }
                    if (mSocket == null || mSocket.isClosed()) {
                        Blog.w(TAG, "Cannot send message; socket is closed.");
                        return null;
                    }

                    try {
                        // Post-increment, so the first message sent carries 0.
                        msg.sequence = (seqNum++);
                        byte[] bytes = msg.encode();
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, droneAddress);
                        mSocket.send(packet);
                    }
                    catch (Exception e) {
                        // A failure is logged and the remaining messages in params are still sent.
                        Blog.e(TAG, "Error encoding/sending MAVLink message.", e);
                    }
                }
                return null;
            }
        };
        task.execute(msg);
    }
}
