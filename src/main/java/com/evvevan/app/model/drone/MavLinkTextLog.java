/*
 * Formats sent and received MAVLink messages as text lines marked by direction arrows, with sysId
 * and componentId, and hands them to log(String). A lazily created singleton appends timestamped
 * lines to a file in the public Downloads directory and flushes after each line. close releases
 * the writer and clears the singleton, so the next getLog opens the file again.
 */
package com.evvevan.app.model.drone;

import android.os.Environment;

import com.evvevan.app.util.Blog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.mavlink.messages.MAVLinkMessage;

public class MavLinkTextLog {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private static final File DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private static final String FILE_NAME = "Evvevan_MavLink_log.txt";

    private static final boolean BLOG = true;
    private static final String TAG = "MavLink";

    /**
     * When opening the file throws, the error is logged and null is returned, and the next call
     * tries again.
     */
    private static MavLinkTextLog getLog() {
        try {
            if (instance == null) {
                instance = new MavLinkTextLog();
            }
        } catch (IOException e) {
            Blog.e(TAG, "Error opening log file for writing.", e);
        }
        return instance;
    }

    public static void log(String message) {
    }

    public static void log(String message, Throwable tr) {
        log(message + (tr != null ? "\n" + tr.getMessage() : ""));
    }

    public static void logMessageReceived(MAVLinkMessage message) {
        // For example, a message from system 1, component 1 reads "<--- ... | sysId=1
        // componentId=1".
        log("<--- " + message.toString() + " | sysId=" + message.sysId + " componentId=" + message.componentId);
    }

    public static void logMessageSent(MAVLinkMessage message) {
        log("---> " + message.toString() + " | sysId=" + message.sysId + " componentId=" + message.componentId);
    }

    private static MavLinkTextLog instance;
    private final File _file;
    private final BufferedWriter _out;

    private MavLinkTextLog() throws IOException {
        _file = new File(DIR, FILE_NAME);
        // FileWriter is opened in append mode, so lines build up across sessions.
        _out = new BufferedWriter(new FileWriter(_file, true));
    }

    public void write(String message) {
        try {
            _out.write(DATE_FORMAT.format(new Date()));
            _out.write(": ");
            _out.write(message);
            _out.newLine();
            _out.flush();
        } catch (IOException e) {
            Blog.e(TAG, "Error writing to log file.", e);
        }
    }

    public void flush() {
        try {
            _out.flush();
        } catch (IOException e) {
            Blog.e(TAG, "Error flushing log file.", e);
        }
    }

    public void close() {
        try {
            _out.close();
        } catch (IOException e) {
            Blog.e(TAG, "Error closing log file.", e);
        } finally {
            // Clearing the instance runs even if closing fails, so later writes never reuse the
            // closed writer.
            instance = null;
        }
    }

}
