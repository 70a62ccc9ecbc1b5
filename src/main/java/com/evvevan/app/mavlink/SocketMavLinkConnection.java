/*
 * Carries MAVLink traffic over a TCP socket, with a caller-supplied timeout used both to connect
 * and to wait on each read. connect() only builds and configures an unconnected socket; run() must
 * come after it, opens the TCP link, then blocks on a byte-by-byte read loop that hands each
 * decoded message to the listener. stop() clears the volatile running flag that the loop polls.
 * Outgoing messages bypass the loop: sendMessageAsync() numbers and writes them on the caller's
 * thread once run() has opened the streams.
 */
package com.evvevan.app.mavlink;

import android.util.Log;

import com.evvevan.app.util.Blog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.mavlink.messages.MAVLinkMessage;

public class SocketMavLinkConnection implements MavLinkConnection {

    private static final String TAG = SocketMavLinkConnection.class.getSimpleName();

    // MavLink constants
    private static final byte MAV_PACKET_START = (byte) 0xfe;
    private static final boolean MAV_EXTRA_CRC = true;

    private static final boolean ENABLE_MAVLINK_CRC = true;

    private boolean connected = false;

    private final String _host;
    private final int _port;
    /**
     * Milliseconds; used as the connect timeout in run() and as the per-read timeout set in
     * connect().
     */
    private final int _timeout;
    private Socket _socket;
    private DataInputStream _socketInput;
    private DataOutputStream _socketOutput;
    private Listener mListener;
    private volatile boolean running;

    /**
     * Incremented under sendLock so each sent frame gets the next sequence value in the order
     * frames are written.
     */
    private int seqNum = 0;
    private final Object sendLock = new Object();

    public SocketMavLinkConnection(String host, int port, int timeout) {
        _host = host;
        _port = port;
        _timeout = timeout;
    }

    @Override
    public void connect() throws MavLinkConnectionException {
        try {
            Log.d(TAG, "connect()");
            _socket = new Socket();
            _socket.setReuseAddress(true);
            // Each blocking read waits at most _timeout ms before throwing SocketTimeoutException,
            // which also bounds how long stop() takes to be noticed.
            _socket.setSoTimeout(_timeout);
            _socket.setTcpNoDelay(true);
            connected = true;
        } catch (IOException e) {
            throw new MavLinkConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect()");
        if (_socket != null) {
            try {
                if (!_socket.isClosed()) {
                    _socket.close();
                }
            } catch (Exception e) {
                Blog.e(TAG, "Error closing TCP socket.", e);
            } finally {
                // Nulling the socket means a repeated disconnect() is a no-op and connect() must
                // run again before run().
                _socket = null;
            }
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
        if (!connected) {
            throw new IllegalStateException("run() can only be called after successfully calling connect()");
        }
        try {
            try {
                _socket.connect(new InetSocketAddress(_host, _port), _timeout);
                synchronized (this) {
                    running = true;
                }
                _socketInput = new DataInputStream(new BufferedInputStream(_socket.getInputStream()));
                _socketOutput = new DataOutputStream(new BufferedOutputStream(_socket.getOutputStream()));
            } catch (IOException e) {
                throw MavLinkConnectionException.getTcpException(e);
            }

            try {
                while (running) {
                    getNextMessage();
                }
            } catch (SocketTimeoutException e) {
                throw new MavLinkConnectionException("TCP connection timed out.", e);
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
        synchronized (this) {
            running = false;
        }
    }

    /**
     * Reads one byte from the socket; if it starts a MAVLink packet, reads and dispatches that packet.
     */
    private void getNextMessage() throws IOException {
        // Bytes other than the start marker are dropped one per call, so after garbage the reader
        // resynchronises on the next start byte.
        if (_socketInput.readByte() == MAV_PACKET_START) {
            int payloadLength = _socketInput.readByte() & 0xFF;
            int packetLength = payloadLength + 8;

            int sequence = _socketInput.readByte() & 0xFF;
            int sysID = _socketInput.readByte() & 0xFF;
            int compID = _socketInput.readByte() & 0xFF;
            int msgType = _socketInput.readByte() & 0xFF;

            Listener listener = getListener();
            // The factory reads the payload from the same stream; a null result means the type was
            // not decoded, so the payload is skipped here to keep the stream aligned on the frame.
            MAVLinkMessage msg = MavLinkMessageFactory.getMessage(msgType, sysID, compID, payloadLength, _socketInput);
            if (msg == null) {
                _socketInput.skipBytes(payloadLength);
            } else if (listener != null) {
                mListener.onNewMessage(msg);
            }
            // skip the CRC
            _socketInput.skipBytes(2);
        }
    }

    @Override
    public void sendMessageAsync(final MAVLinkMessage msg) {
        // Before run() has opened the streams, messages are dropped without error.
        if (_socketOutput == null) {
            return;
        }

        // Holding one lock for sequence assignment, write and flush keeps frames from different
        // threads from interleaving on the stream.
        synchronized (sendLock) {
            try {
                msg.sequence = seqNum++;
                _socketOutput.write(msg.encode());
                _socketOutput.flush();
            } catch (Exception e) {
                Blog.e(TAG, "Error encoding/sending MAVLink message.", e);
            }
        }
    }
}
