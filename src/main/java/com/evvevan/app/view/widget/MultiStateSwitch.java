/*
 * A two-state toggle drawn as a pill-shaped track with a round thumb whose colours follow the
 * state. onTouch changes state on a tap, or on a drag that passes half the thumb's travel, and
 * moves the thumb directly while a finger is down. onDraw paints the switch and, when no drag is
 * active, steps currentPosition toward 0 or 1 and calls invalidate each frame until the end is
 * reached. Any state change sets needInit, so the next onDraw rebuilds the paints with the new
 * colours. The listener is called only for touch-driven changes, not from setState.
 */
package com.evvevan.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class MultiStateSwitch extends View implements View.OnTouchListener {

    /**
     * Set whenever the state changes so the next onDraw calls init and picks the colours for that
     * state.
     */
    boolean needInit = true;
    Paint backgroundPaint;
    float backgroundRadius;
    Paint foregroundPaint;
    float toggleRadius;
    float padding;
    Paint shadowPaint;
    float shadowOffset;
    float shadowSizeOffset;
    Paint dragPaint;
    float dragOffsetSize;
    float dragWidth;

    /**
     * Colour resource ids, resolved to colours only inside init.
     */
    int stateZeroBackground = R.color.evvevan_orange_50;
    int stateZeroForeground = R.color.evvevan_orange;
    int stateOneBackground = R.color.evvevan_blue_50;
    int stateOneForeground = R.color.evvevan_blue;
    int shadowColor = R.color.evvevan_black_30;
    int dragColor = R.color.evvevan_black_12;

    /**
     * At 6 per second, a full move from 0 to 1 takes about a sixth of a second.
     */
    float increaseRateSec = 6f; //Position 0-1 increase/decrease rate per second.

    /**
     * Only 0 or 1. The other code branches only on these two values.
     */
    int currentState = 0;
    /**
     * Thumb position from 0 (left end) to 1 (right end), interpolated across the travel width in
     * onDraw.
     */
    float currentPosition = 0f;
    /**
     * Time of the previous frame, used to scale each animation step by the elapsed milliseconds.
     */
    long lastRender = 0;

    boolean dragging = false;
    /**
     * Becomes true once the finger travels more than half of dragWidth, which makes the release
     * count as a drag rather than a tap.
     */
    boolean dragMoved = false;
    /**
     * Raw screen X of the touch-down, the reference for all move and release distances.
     */
    int startX;

    StateChangeListener listener;

    public MultiStateSwitch(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores values other than 0 and 1 and repeats of the current state. It does not notify the
     * listener.
     */
    public void setState(int state) {
        if ((state == 0 || state == 1) && currentState != state) {
            currentState = state;
            needInit = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports 47 by 27 dp, whatever the parent's measure specs allow, which the
        // geometry in init assumes.
        setMeasuredDimension((int)UnitUtil.dpToPx(47), (int)UnitUtil.dpToPx(27));
    }

    private void init() {
        needInit = false;

        padding = UnitUtil.dpToPx(3);
        // Thumb radius: the 27 dp height minus 3 dp padding on each side, halved, gives 10.5 dp.
        toggleRadius = (UnitUtil.dpToPx(27) - padding*2)/2;
        // Track radius: (27 - 6 - 6) / 2 = 7.5 dp, so the track is thinner than the thumb.
        backgroundRadius = (UnitUtil.dpToPx(27) - UnitUtil.dpToPx(6) - padding*2)/2;
        // Distance the thumb centre can travel: 47 - (10.5 + 3) * 2 = 20 dp, the same span onDraw
        // uses to place the thumb.
        dragWidth = UnitUtil.dpToPx(47) - (toggleRadius + padding)*2;
        shadowOffset = UnitUtil.dpToPx(2);
        dragOffsetSize = UnitUtil.dpToPx(4);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(currentState == 0 ? stateZeroBackground : stateOneBackground));
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setStyle(Paint.Style.FILL);
        foregroundPaint.setColor(getResources().getColor(currentState == 0 ? stateZeroForeground : stateOneForeground));
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getResources().getColor(shadowColor));
        dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dragPaint.setStyle(Paint.Style.FILL);
        dragPaint.setColor(getResources().getColor(dragColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needInit) init();

        // Two half-circles and the rectangle between them form the pill-shaped track. This left
        // arc sweeps from 90 to 270 degrees.
        canvas.drawArc(new RectF(toggleRadius, canvas.getHeight()/2 - backgroundRadius, toggleRadius + backgroundRadius*2, canvas.getHeight()/2 + backgroundRadius), 90, 180, true, backgroundPaint);
        canvas.drawArc(new RectF(canvas.getWidth() - toggleRadius - backgroundRadius*2, canvas.getHeight()/2 - backgroundRadius, canvas.getWidth() - toggleRadius, canvas.getHeight()/2 + backgroundRadius), 270, 180, true, backgroundPaint);
        canvas.drawRect(new RectF(toggleRadius + backgroundRadius, canvas.getHeight()/2 - backgroundRadius, canvas.getWidth() - toggleRadius - backgroundRadius, canvas.getHeight()/2 + backgroundRadius), backgroundPaint);

        // A larger translucent circle drawn under the thumb only while a finger is down.
        if (dragging)
            canvas.drawCircle(padding + toggleRadius  + (canvas.getWidth() - (padding + toggleRadius)*2)* currentPosition, canvas.getHeight()/2, canvas.getHeight()/2 + dragOffsetSize, dragPaint);

        // The shadow is shifted down by shadowOffset and drawn before the thumb, so only its lower
        // edge shows.
        canvas.drawCircle(padding + toggleRadius  + (canvas.getWidth() - (padding + toggleRadius)*2)* currentPosition, canvas.getHeight()/2 + shadowOffset, toggleRadius + shadowSizeOffset, shadowPaint);
        canvas.drawCircle(padding + toggleRadius  + (canvas.getWidth() - (padding + toggleRadius)*2)* currentPosition, canvas.getHeight()/2, toggleRadius, foregroundPaint);

        //Update the position.
        if (!dragging) {
            if (currentState == 0) {
                if (currentPosition > 0) {
                    // Each step is proportional to the time since the last frame, for example 16
                    // ms at rate 6 moves 0.096.
                    currentPosition -= increaseRateSec * (System.currentTimeMillis() - lastRender) / 1000f;
                    if (currentPosition < 0) currentPosition = 0;
                    lastRender = System.currentTimeMillis();
                    invalidate();
                }
                else {
                    currentPosition = 0;
                }
            }
            else if (currentState == 1) {
                if (currentPosition < 1) {
                    currentPosition += increaseRateSec * (System.currentTimeMillis() - lastRender) / 1000f;
                    if (currentPosition > 1) currentPosition = 1;
                    invalidate();
                }
                else {
                    currentPosition = 1;
                }
            }
        }

        // Updated after every frame so the next step measures only the time since this one.
        lastRender = System.currentTimeMillis();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used. They are only compared with startX from the same
        // gesture.
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();

        // Masking removes the pointer index, so secondary-pointer up and down events match the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                dragging = false;
                // A drag changes the state only if the finger ends more than half of dragWidth
                // past startX in the toggling direction. Otherwise the state stays and onDraw
                // animates the thumb back.
                if (dragMoved) {
                    if (currentState == 0) {
                         if (X > startX + dragWidth/2) {
                             currentState = 1;
                             if (listener != null) listener.onSwitchStateChanged(currentState);
                             needInit = true;
                         }
                    }
                    else if (currentState == 1) {
                        if (X < startX - dragWidth/2) {
                            currentState = 0;
                            if (listener != null) listener.onSwitchStateChanged(currentState);
                            needInit = true;
                        }
                    }
                }
                else {
                    // A tap toggles the state. Resetting lastRender makes the animation start
                    // measuring time from now.
                    lastRender = System.currentTimeMillis();
                    currentState = currentState == 0 ? 1 : 0;
                    if (listener != null) listener.onSwitchStateChanged(currentState);
                    needInit = true;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away; the state stays and the thumb animates back.
                dragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // While dragging is true, onDraw skips the animation step and draws the halo.
                dragging = true;
                dragMoved = false;
                startX = X;
                lastRender = System.currentTimeMillis();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentState == 0) {
                    if (X > startX) {
                        // The position follows the finger, for example a 30 px move with a 60 px
                        // dragWidth gives 0.5, clamped to 1.
                        currentPosition = (X - startX)/dragWidth;
                        if (currentPosition > 1) currentPosition = 1;
                        if (Math.abs(startX - X) > dragWidth/2) dragMoved = true;
                    }
                    else currentPosition = 0;
                }
                else if (currentState == 1) {
                    if (X < startX) {
                        // The mirror case for state 1: moving left lowers the position from 1
                        // toward 0.
                        currentPosition = 1 - (startX - X)/dragWidth;
                        if (currentPosition < 0) currentPosition = 0;
                        if (Math.abs(startX - X) > dragWidth/2) dragMoved = true;
                    }
                    else currentPosition = 1;
                }

                invalidate();
                break;
        }
        // Every event is consumed, so this view keeps receiving the gesture through ACTION_UP or ACTION_CANCEL.
        return true;
    }

    /**
     * Receives the new state, 0 or 1, after a touch has changed it.
     */
    public interface StateChangeListener {
        void onSwitchStateChanged(int newState);
    }
}
