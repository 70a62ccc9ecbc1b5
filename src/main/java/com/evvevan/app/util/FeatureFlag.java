package com.evvevan.app.util;

/**
 * Use these flags to disable expensive debugging features during performance testing.
 */
public class FeatureFlag {

    /**
     * When enabled, disables some features to help with debugging.
     */
    public static final boolean DEBUG = false;

    /**
     * When enabled, all log entries and all mavlink telemetry will be written to a text file.
     */
    public static final boolean ENABLE_MAVLINK_TEXT_LOG = false;

    /**
     * When enabled, sets all threads to use the UncaughtExceptionHandler to log exceptions.
     */
    public static final boolean ENABLE_THREAD_UNCAUGHT_EXCEPTION_HANDLER = false;
}
