package com.evvevan.app.util;

import android.os.Looper;

import java.util.Date;

/**
 * A handler that only allows messages to be sent at a minimum interval.
 * A message scheduled to early will be sent at the first allowance.
 * A message posted while a deferred one is still pending is dropped.
 */
public class GovernedHandler extends RepeatHandler {

    /**
     * The minimum interval between sends in milliseconds.
     */
    public final long minInterval;

    /**
     * Time stamp of the last message posted. This is set when the post is called, not when the
     * post actually occurs. This avoids another calculation when the sending is deferred due to early
     * delivery.
     */
    private long mLastPostTime = 0;

    /**
     * Allocate a new handler with a specified interval. Post always governed messages
     * to this handler to ensure minimum delays between sends.
     * @param minIntervalMillis The minimum interval between messages sent in milliseconds.
     */
    public GovernedHandler(long minIntervalMillis) {
        super();
        minInterval = minIntervalMillis;
    }

    /**
     * Allocate a new handler with a specified interval. Post always governed messages
     * to this handler to ensure minimum delays between sends.
     * @param looper A looper to process the message queue.
     * @param minIntervalMillis The minimum interval between messages sent in milliseconds.
     */
    public GovernedHandler(Looper looper, long minIntervalMillis) {
        super(looper);
        minInterval = minIntervalMillis;
    }

    /**
     * Submit a message to the handler. There is a built-in limitation of this message handler, in that
     * messages cannot be removed, unless removeCallbacksAndMessages() is called with null. Therefore, you
     * must write safeguards into the runnable r if such a feature, such as conditional cancellation, is required.
     * @param r A runnable.
     */
    public void postGoverned(Runnable r) {
        long time = new Date().getTime();
        long soonestPostTime = mLastPostTime + minInterval;

        // mLastPostTime is ahead of now only while a deferred runnable is pending or after the
        // clock went back. The new runnable is then dropped.
        if (time >= mLastPostTime) {
            // E.g. minInterval 100, last post at 1000: a call at 1040 is delayed 60 ms to 1100,
            // and a call at 1060 is then dropped. The first call ever posts at once, since
            // mLastPostTime starts at 0.
            if (time < soonestPostTime) {
                super.postDelayed(r, soonestPostTime - time);
                mLastPostTime = soonestPostTime;
            } else {
                super.post(r);
                mLastPostTime = time;
            }
        }
    }
}
