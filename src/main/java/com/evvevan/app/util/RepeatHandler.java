package com.evvevan.app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A custom handler to allow the scheduling of repeated tasks.
 * It handles the scheduling of the delayed tasks.
 * Note a quick memory leak in the post* methods, because the RepeatingRunnable cannot be
 * collected while still in the message queue.
 * So a prompt call to removeFromHandler is necessery for proper memory management.
 */
public class RepeatHandler extends Handler {

    public RepeatHandler(Looper looper) {
        super(looper);
    }

    /**
     * Binds to the calling thread's Looper; Android throws if that thread has none.
     */
    public RepeatHandler() {
        super();
    }

    public RepeatingRunnable postRepeating(Runnable r, long interval) {
        RepeatingRunnable rr = new RepeatingRunnable(r, interval);
        post(rr);
        return rr;
    }

    public RepeatingRunnable postRepeating(Runnable r, long interval, int times) {
        RepeatingRunnable rr = new RepeatingRunnable(r, interval, times);
        post(rr);
        return rr;
    }

    public RepeatingRunnable postRepeating(Runnable r, Runnable postExecute, long interval, int times) {
        RepeatingRunnable rr = new RepeatingRunnable(r, postExecute, interval, times);
        post(rr);
        return rr;
    }

    public class RepeatingRunnable implements Runnable {

        public final Runnable runnable;
        public final Runnable postExecute;
        public final long interval;
        public final int times;

        private int i = 0;

        public RepeatingRunnable(Runnable r, Runnable postExecute, long interval, int times) {
            runnable = r;
            this.postExecute = postExecute;
            this.interval = interval;
            this.times = times;
        }

        public RepeatingRunnable(Runnable r, long interval, int times) {
            this(r, null, interval, times);
        }

        public RepeatingRunnable(Runnable r, long interval) {
            this(r, null, interval, 0);
        }

        @Override
        public void run() {
            // If runnable throws, nothing is rescheduled.
            runnable.run();

            i++;

            // times <= 0 repeats until removeFromHandler. E.g. times 3, interval 500: runs at 0,
            // 500 and 1000 ms, then postExecute at 1500.
            if (times > 0 && i >= times) {
                if (postExecute != null) {
                    RepeatHandler.this.postDelayed(postExecute, interval);
                }
            } else {
                RepeatHandler.this.postDelayed(this, interval);
            }
        }

        /**
         * Does not reschedule. After the last run, call postToHandler to start again.
         */
        public void resetCount() {
            i = 0;
        }

        /**
         * Posting while already queued starts a second chain sharing one count, so the runs
         * double.
         */
        public void postToHandler() {
            RepeatHandler.this.post(this);
        }

        public void removeFromHandler() {
            // Only this runnable is removed; a postExecute already queued still runs.
            RepeatHandler.this.removeCallbacks(this);
        }
    }
}
