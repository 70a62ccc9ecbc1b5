/*
 * Replays a recorded MAVLink log as if it were a live link. connect opens the file and marks its
 * start; run then calls getNextMessage in a loop until stop clears the running flag. Each record
 * is paced by its timestamp, decoded through MavLinkMessageFactory and passed to the listener. At
 * end of file the stream is reset to the mark, so playback repeats. The storage folder is chosen
 * once when the class loads, and both the reader and writeDefaultLogFileFromResources use it, so
 * the bundled recording is copied to the same place playback reads from.
 */
package com.evvevan.app.mavlink;

import android.os.Environment;
import android.os.StatFs;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.mavlink.messages.MAVLinkMessage;

public class FileMavLinkConnection implements MavLinkConnection {

    private static final String TAG = FileMavLinkConnection.class.getSimpleName();
    /**
     * First byte of a packet inside a record; a record whose byte differs is consumed without
     * being decoded.
     */
    private static final byte MAV_PACKET_START = (byte) 0xFE;
    /**
     * Playback folder, set once by the static block below; every name passed to the constructor is
     * resolved against it.
     */
    private static File DIR;

    static {
        // The public Downloads folder is used only when external storage reports mounted; any
        // other state, including null, falls back to the app's private files directory. The check
        // runs once, so a card mounted later is not seen by this class.
        String state = Environment.getExternalStorageState();

        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            // SD card
            DIR = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            // Internal storage
            DIR = App.getContext().getFilesDir();
        }
    }

    private MavLinkConnection.Listener mListener;
    /**
     * Loop flag for run; volatile so that a stop() from another thread is seen by the reading
     * loop.
     */
    private volatile boolean running;

    /**
     * Set only by a successful connect and cleared by disconnect; run refuses to start while it is
     * false.
     */
    private boolean connected = false;
    private final File file;
    private DataInputStream fileInput;
    /**
     * Timestamp of the last delivered packet, or 0 before the first one and after each replay
     * restart, which turns off the pacing delay for the next record.
     */
    private long prevTimestamp = 0;

    public FileMavLinkConnection(String file) {
        this.file = getFile(file);
    }


    @Override
    public void connect() throws MavLinkConnectionException {
        try {
            fileInput = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(file)));
            // BufferedInputStream supports mark, so the full file length becomes the read limit;
            // that keeps the mark valid after every byte is read, which the reset at end of file
            // needs.
            if (fileInput.markSupported()) {
                fileInput.mark((int) file.length());
            }
            connected = true;
        } catch (IOException e) {
            // Only opening the file can fail here, for example with FileNotFoundException for a
            // missing name; the cause is wrapped and connected stays false.
            throw new MavLinkConnectionException(e.getMessage(), e);
        }
    }


    @Override
    public void disconnect() {
        try {
            if (fileInput != null) {
                fileInput.close();
            }
        } catch (IOException e) {
            Blog.e(TAG, "Error closing file.", e);
        } finally {
            // Cleared even when close fails, so a later run() throws instead of reading a closed
            // stream.
            fileInput = null;
            connected = false;
        }
    }

    private static File getFile(String file) {
        return new File(DIR, file);
    }

    /**
     * Copies the bundled recording into DIR as MavlinkRecording.log, but only when no such file
     * exists, so an existing copy is never overwritten. Failures are logged and swallowed, and the
     * caller gets no signal.
     */
    public static void writeDefaultLogFileFromResources() {
        InputStream inputStream = null;
        try {
            inputStream = App.getContext().getResources()
                    .openRawResource(R.raw.mavlink_recording_ar_short);

            File file = new File(DIR, "MavlinkRecording.log");
            // File.delete fails on a non-empty directory; the output stream then cannot be created
            // and the exception is logged by the outer catch.
            if (file.isDirectory())
                file.delete();

            if (!file.exists()) {
                File rootDir = new File(File.separator);
                StatFs stats = new StatFs(rootDir.getAbsolutePath());
                // The copy buffer is one block of the root filesystem: with 4096-byte blocks, the
                // resource is copied 4096 bytes at a time.
                int blockSize = stats.getBlockSize();
                byte[] buffer = new byte[blockSize];

                // This first read happens before the output file is opened, so an empty resource
                // (read returns -1) still produces an empty file.
                int n = inputStream.read(buffer);

                FileOutputStream fileOutput = new FileOutputStream(file.getAbsolutePath());

                boolean written = false;
                try {
                    while (n != -1) {
                        fileOutput.write(buffer, 0, n);
                        n = inputStream.read(buffer);
                    }
                    fileOutput.flush();
                    written = true;
                } finally {
                    fileOutput.close();
                    // A partial copy is removed so that the exists() check above lets the next
                    // call try again.
                    if (!written) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Blog.e(TAG, e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Blog.e(TAG, "Error closing resource.", e);
                }
            }
        }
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
        // connect must have succeeded first; calling run without it, or after disconnect, fails
        // here.
        if (!connected) {
            throw new IllegalStateException(
                    "run() can only be called after successfully calling connect()");
        }

        synchronized (this) {
            running = true;
        }
        try {

            // stop() takes effect only between records, so a record already in its pacing sleep is
            // still read and delivered.
            while (running) {
                getNextMessage();
            }

            // Reached only when stop() ended the loop without an exception.
            MavLinkConnection.Listener listener = getListener();
            if (listener != null) {
                listener.onRunStop();
            }
        } catch (Exception e) {

            // Any exception, including an IOException from the stream or an InterruptedException
            // from the pacing sleep, ends the run and goes to onRunError instead of onRunStop.
            Blog.e(TAG, "Run ending due to exception.", e);

            MavLinkConnection.Listener listener = getListener();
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

    @Override
    public void sendMessageAsync(MAVLinkMessage msg) {
    }

    /**
     * Reads one record: an 8-byte big-endian timestamp, then a start byte and, if it matches, the
     * length, sequence, system, component and message ID bytes, the payload and a 2-byte checksum.
     */
    private void getNextMessage() throws IOException,
            InterruptedException {
        try {

            long timestamp = fileInput.readLong();
            long sleepDuration = 0;
            // The gap between consecutive timestamps is slept as milliseconds: prev 1000 and next
            // 1250 sleep 250 ms. The first record, and any equal or earlier timestamp, sleeps 0.
            if (prevTimestamp > 0 && timestamp > prevTimestamp) {
                sleepDuration = timestamp - prevTimestamp;
            }
            Thread.sleep(sleepDuration);

            byte stx = fileInput.readByte();

            // When the byte is not the start marker, the timestamp and that byte are still
            // consumed and prevTimestamp is kept; the next call reads the following 8 bytes as a
            // timestamp.
            if (stx == MAV_PACKET_START) {

                // Masking with 0xFF maps the signed byte to 0..255, so a length byte of 0xFF gives
                // 255 rather than -1.
                int payloadLength = fileInput.readByte() & 0xFF;
                int packetLength = payloadLength + 8;

                int seq = fileInput.readByte() & 0xFF;
                int sysID = fileInput.readByte() & 0xFF;
                int compID = fileInput.readByte() & 0xFF;
                int msgID = fileInput.readByte() & 0xFF;

                // The factory reads the payload from fileInput itself, so no separate payload
                // buffer is read here.
                MavLinkConnection.Listener listener = getListener();
                if (listener != null) {
                    listener.onNewMessage(MavLinkMessageFactory.getMessage(msgID,
                            sysID, compID, payloadLength,
                            fileInput));
                }

                // skip the checksum
                fileInput.skipBytes(2);

                // Only delivered packets move the pacing reference.
                prevTimestamp = timestamp;
            }
        } catch (EOFException e) {
            // replay the recording from the start
            fileInput.reset();
            // With prevTimestamp back at 0, the first record of the new pass is read without any
            // delay.
            prevTimestamp = 0;
        }
    }
}
