/*
 * Provides static methods that pass a tag and a message or throwable to android.util.Log at error,
 * info, warning and debug levels. The one-argument error overload takes the message from the
 * throwable and hands off to the three-argument one, which is the only path that catches
 * exceptions thrown by Log itself.
 */
package com.evvevan.app.util;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Blog is a custom Android logging class.
 */
public final class Blog {

    /**
     * Tag list for non-fatal reports.
     */
    private static final List<String> NON_FATAL_TAG = Collections.singletonList("NON-FATAL");

    /**
     * Show the error in the error stream.
     */
    public static void e(String tag, Throwable error) {
        // The error must be non-null, but its message may be null and is passed through as is.
        e(tag, error.getMessage(), error);
    }

    public static void e(String tag, String message, Throwable error) {
        try {
            Log.e(tag, message, error);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, Exception e) {
        Log.i(tag, e.getMessage(), e);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, Exception ex) {
        // A null exception logs an empty message instead of failing on getMessage.
        Log.d(tag, ex != null ? ex.getMessage() : "", ex);
    }

    private static String concatLogInfo(@Nullable String tag, @Nullable String message) {
        return String.format("%s: %s", tag, message);
    }

    private Blog() {
    }

    /**
     * A wrapper for a throwable so that caught exceptions can
     * be logged.
     */
    private static final class CaughtThrowable extends Throwable {
        public static CaughtThrowable wrap(@Nullable String detailMessage, @Nullable Throwable cause) {
            return new CaughtThrowable(detailMessage, cause);
        }

        private CaughtThrowable(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }
    }
}
