/*
 * Draws a circular progress ring and animates it toward a requested fraction, one frame at a time.
 * onDraw builds its paints on the first draw, then paints a filled disk and a pie wedge for the
 * current fraction. It hollows the centre with the background colour so only a ring shows, and
 * adds a dot at the end of the arc. While currentPercent differs from targetPercent, each frame
 * moves it by a step scaled to the time since lastDraw and calls invalidate. setTargetPercent
 * animates to the new value, setCurrentPercent jumps to it, and the listener hears the current
 * value on every frame.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvevan.app.R;

/**
 * Draws then updates on change a progress bar
 */
public class CalibrationCircleView extends View {
    Paint backgroundPaint, ringBackgroundPaint, ringForegroundPaint;
    /**
     * Paints and sizes are created lazily in onDraw, so all three constructors can stay bare and
     * the view's Context is only read once it is drawn.
     */
    boolean needInit = true;
    float currentPercent, targetPercent, circleWidth, ringWidth;
    long lastDraw;
    PercentChangeListener listener;
    /**
     * Seconds a full 0-to-1 sweep takes when frames arrive steadily; it is the divisor in
     * getIncrementAmount.
     */
    float secondsPerRotation = 1f;

    public interface PercentChangeListener{
        void onChange(float percent);
    }

    public CalibrationCircleView(Context context) {
        super(context);
    }

    public CalibrationCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalibrationCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercentChangeListener(PercentChangeListener listener){
        this.listener = listener;
    }

    public void setSecondsPerRotation(float secs){
        secondsPerRotation = secs;
    }

    private void init(Context context){
        needInit = false;
        lastDraw = System.nanoTime();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.evvevan_gray_dark));
        backgroundPaint.setStyle(Paint.Style.FILL);

        ringBackgroundPaint = new Paint();
        ringBackgroundPaint.setAntiAlias(true);
        ringBackgroundPaint.setColor(context.getResources().getColor(R.color.evvevan_black));
        ringBackgroundPaint.setStyle(Paint.Style.FILL);

        ringForegroundPaint = new Paint();
        ringForegroundPaint.setAntiAlias(true);
        ringForegroundPaint.setColor(context.getResources().getColor(R.color.evvevan_orange));
        ringForegroundPaint.setStyle(Paint.Style.FILL);

        circleWidth = dpToPx(16);
        ringWidth = dpToPx(4);
    }

    /**
     * The result is truncated to an int and uses system metrics rather than the view's: at density
     * 2.75, 4dp gives 11px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int)(dp * displayMetrics.density);
        return px;
    }

    /**
     * The value is clamped to 0..1, and lastDraw is reset so idle time before this call does not
     * inflate the first animation step.
     */
    public void setTargetPercent(float percent){
        targetPercent = percent;
        if(targetPercent < 0f){
            targetPercent = 0f;
        }
        if(targetPercent > 1f){
            targetPercent = 1f;
        }
        lastDraw = System.nanoTime();
        invalidate();
    }

    /**
     * Both fields get the same value, so onDraw sees nothing to animate; unlike setTargetPercent
     * this value is not clamped.
     */
    public void setCurrentPercent(float percent){
        targetPercent = percent;
        currentPercent = percent;
        lastDraw = System.nanoTime();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(needInit){
            init(getContext());
        }

        // Draw background ring
        canvas.drawCircle(
                canvas.getWidth()/2, canvas.getHeight()/2,
                (canvas.getWidth()/2 - circleWidth/2) + ringWidth/2,
                ringBackgroundPaint);

        // Draw foreground ring
        if(currentPercent > 0f){
            // The ring's centreline sits circleWidth/2 in from each edge, and the box is widened
            // by ringWidth/2 so the wedge covers the ring's full thickness.
            RectF rect = new RectF((0f + circleWidth / 2) - ringWidth / 2,
                    (0f + circleWidth / 2) - ringWidth / 2,
                    (canvas.getWidth() - circleWidth / 2) + ringWidth / 2,
                    (canvas.getHeight() - circleWidth / 2) + ringWidth / 2);
            // -90 degrees puts the start at 12 o'clock; useCenter true draws a filled wedge, which
            // the centre circle drawn next hollows into an arc.
            canvas.drawArc(rect, -90, 360f * currentPercent, true, ringForegroundPaint);
        }

        // Draw center to hide on 100%
        canvas.drawCircle(
                canvas.getWidth()/2, canvas.getHeight()/2,
                (canvas.getWidth()/2 - circleWidth/2) - ringWidth/2,
                backgroundPaint);

        // Draw endpoints
        double useRadians = 2 * Math.PI * currentPercent;
        useRadians = useRadians - Math.PI/2; // Start at -pi/2 so 0% is at top

        // End point
        canvas.drawCircle(
                (canvas.getWidth()/2) + (float)Math.cos(useRadians) * (canvas.getWidth()/2 - circleWidth/2),
                (canvas.getHeight()/2) + (float)Math.sin(useRadians) * (canvas.getWidth()/2 - circleWidth/2),
                circleWidth / 2,
                ringForegroundPaint);

        // call next draw
        if(currentPercent != targetPercent){
            // A step of elapsed/secondsPerRotation is taken unless the gap is smaller, in which
            // case the value snaps to the target. With current 0.2, target 1, 16 ms elapsed and 1
            // s per rotation, the next value is 0.216.
            if(Math.abs(currentPercent - targetPercent) > getIncrementAmount()) {
                if(currentPercent < targetPercent) {
                    currentPercent += getIncrementAmount();
                }
                else if(currentPercent > targetPercent){
                    currentPercent -= getIncrementAmount();
                }

                if(currentPercent < 0f){
                    currentPercent = 0f;
                }
                if(currentPercent > 1f){
                    currentPercent = 1f;
                }

                invalidate();
            } else {
                currentPercent = targetPercent;
                invalidate();
            }
        }

        // The listener fires on every draw, including frames where nothing is animating.
        if(listener != null){
            listener.onChange(currentPercent);
        }

        // Reset after the step so the next frame measures only the gap between frames.
        lastDraw = System.nanoTime();
    }

    /**
     * There is a floor of 0.005 per frame, so very quick frames still make progress: 2 ms frames
     * at 1 s per rotation would give 0.002, which is raised to 0.005.
     */
    float getIncrementAmount(){
        float timeSinceLastSecs = (float)(System.nanoTime() - lastDraw) / 1000000000;
        float amount = timeSinceLastSecs / secondsPerRotation;
        if(amount < 0.005f){
            amount = 0.005f;
        }
        return amount;
    }
}
