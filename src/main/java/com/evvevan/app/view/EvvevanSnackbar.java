/*
 * Shows short messages inside a FrameLayout, one at a time per Context. make only stores
 * parameters, and show appends the snack to the queue for the parent's Context, starting that
 * queue if it is idle. A queue runs on a main-looper Handler: processSnackQueue adds and slides in
 * the head snack, then schedules processRemoveSnackQueue after its length plus the animation time.
 * Removal slides the view out, removes it when the animation ends and posts processSnackQueue
 * again, so the next snack follows. When a queue empties, its flag is cleared and it leaves the
 * shared static map.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom snackbar that queues snacks per context and shows them one at a time.
 */
public class EvvevanSnackbar {
    // snackbar views
    private BotSnackbarView botSnackbarView;
    private FrameLayout parentView;

    // params
    private String message;
    private long length;
    private Direction direction;
    private String actionString;
    private View.OnClickListener onClickListener;

    /**
     * Durations in milliseconds; make accepts any long as the length.
     */
    public static long LENGTH_SHORT = 1500;
    public static long LENGTH_LONG = 5000;
    private static long ANIMATION_DURATION = 200;

    public enum Direction {
        Top,
        Bottom
    }

    /**
     * Nothing is shown until show() is called, so setAction can be chained first.
     */
    public static EvvevanSnackbar make(FrameLayout parentView, String message, long length, Direction direction){
        EvvevanSnackbar botSnackbar = new EvvevanSnackbar();
        botSnackbar.parentView = parentView;
        botSnackbar.message = message;
        botSnackbar.length = length;
        botSnackbar.direction = direction;
        return botSnackbar;
    }

    public void show(){
        // Snacks are grouped by their parent's Context, so snacks from different Contexts run in
        // separate queues.
        if(snackQueues.containsKey(parentView.getContext())) {
            snackQueues.get(parentView.getContext()).addSnack(this);
        } else {
            EvvevanSnackbarQueue newQueue = new EvvevanSnackbarQueue();
            newQueue.addSnack(this);
            snackQueues.put(parentView.getContext(), newQueue);
        }

        // When the queue is already running, this does nothing and the new snack waits behind the
        // one on screen.
        tryStartSnackQueue(parentView.getContext());
    }

    public EvvevanSnackbar setAction(String actionString, View.OnClickListener onClickListener){
        this.actionString = actionString;
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Contexts stay referenced here until their queue drains.
     */
    static HashMap<Context, EvvevanSnackbarQueue> snackQueues = new HashMap<>();
    private static void tryStartSnackQueue(Context context){
        // The processing flag stops a second run of the same queue. The Handler uses the context's
        // main looper, so all view work runs on the UI thread.
        if(snackQueues.containsKey(context) && snackQueues.get(context).snackQueueProcessing == false){
            snackQueues.get(context).snackQueueProcessing = true;
            snackQueues.get(context).snackQueueHandler = new Handler(context.getMainLooper());
            snackQueues.get(context).snackQueueHandler.post(snackQueues.get(context).processSnackQueue);
        }
    }

    private static class EvvevanSnackbarQueue{
        ArrayList<EvvevanSnackbar> snackQueue = new ArrayList<>();
        Handler snackQueueHandler;
        boolean snackQueueProcessing = false;

        /**
         * Runnable to show same snack for requested duration
         * and then process next snack in queue or stops processing queue if
         * no snacks left.
         */
        private Runnable processSnackQueue = new Runnable() {
            @Override
            public void run() {
                // The head snack stays in the list while it is on screen and is removed only by
                // processRemoveSnackQueue.
                if(snackQueue.size() > 0){
                    final EvvevanSnackbar botSnackbar = snackQueue.get(0);

                    // Add botSnackbarView to view
                    botSnackbar.botSnackbarView = new BotSnackbarView(botSnackbar.parentView.getContext());
                    botSnackbar.botSnackbarView.setMessage(botSnackbar.message);
                    // A click runs the caller's listener and then ends the snack early; with no
                    // listener set, a click does nothing.
                    botSnackbar.botSnackbarView.setAction(botSnackbar.actionString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(botSnackbar.onClickListener != null){
                                botSnackbar.onClickListener.onClick(v);
                                finishSnack(botSnackbar);
                            }
                        }
                    });
                    botSnackbar.parentView.addView(botSnackbar.botSnackbarView);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) botSnackbar.botSnackbarView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    botSnackbar.botSnackbarView.setLayoutParams(params);

                    // Show animation
                    TranslateAnimation translateInAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, (botSnackbar.direction == Direction.Top) ? -1 : 1, // change top-bottom
                            TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    translateInAnimation.setDuration(ANIMATION_DURATION);
                    botSnackbar.botSnackbarView.startAnimation(translateInAnimation);
                    // Handler removes snack after requested duration
                    snackQueueHandler.postDelayed(processRemoveSnackQueue, botSnackbar.length + ANIMATION_DURATION);
                } else {
                    snackQueueProcessing = false;
                    // Removing through values() drops the map entry that holds this queue, so the
                    // next show for that Context creates a fresh queue.
                    snackQueues.values().remove(EvvevanSnackbarQueue.this);
                }
            }
        };

        /**
         * Runnable to handle removing of last snackbar in view
         * Removes snack view on completion of animation and processes next snack in queue.
         * If no next snack, stops processing.
         */
        private Runnable processRemoveSnackQueue = new Runnable() {
            @Override
            public void run() {
                // Acts only when the head snack has been shown; a snack that is queued but not yet
                // displayed has no view, and nothing happens.
                if(snackQueue.size() > 0 && snackQueue.get(0).botSnackbarView != null){
                    final EvvevanSnackbar lastSnack =  snackQueue.remove(0);
                    TranslateAnimation translateInAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, // change top-bottom
                            TranslateAnimation.RELATIVE_TO_SELF, (lastSnack.direction == Direction.Top) ? -1 : 1);
                    translateInAnimation.setDuration(ANIMATION_DURATION);
                    translateInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The next snack is posted only after the slide-out ends, so two
                            // snacks of one queue never overlap.
                            lastSnack.parentView.removeView(lastSnack.botSnackbarView);
                            snackQueueHandler.post(processSnackQueue);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    lastSnack.botSnackbarView.startAnimation(translateInAnimation);
                }
            }
        };

        public void addSnack(EvvevanSnackbar snackbar){
            snackQueue.add(snackbar);
        }

        /**
         * The timed removal is cancelled before posting an immediate one, so removal runs once for
         * this snack.
         */
        public void finishSnack(EvvevanSnackbar snackbar){
            snackQueueHandler.removeCallbacks(processRemoveSnackQueue);
            snackQueueHandler.post(processRemoveSnackQueue);
        }
    }

    public static class BotSnackbarView extends FrameLayout{
        @InjectView(R.id.tvMessage)
        TextView tvMessage;
        @InjectView(R.id.tvAction)
        TextView tvAction;

        public BotSnackbarView(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R.layout.view_snackbar, this);
            ButterKnife.inject(this);
        }

        private void setMessage(String message){
            tvMessage.setText(message);
        }

        private void setAction(String action, OnClickListener onClickListener){
            // A null action hides the action text.
            tvAction.setVisibility(action != null ? VISIBLE : GONE);
            tvAction.setText(action);
            tvAction.setOnClickListener(onClickListener);
        }
    }
}
