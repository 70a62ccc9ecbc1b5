/*
 * Draws a thin horizontal track centred vertically in the view, then an orange fill that spans
 * from the horizontal middle of the view to the current progress position, so the fill grows left
 * or right of centre. After that, SeekBar draws its own track and thumb on top. The paints are
 * static and shared by every instance, and each constructor sets their colours again and reads the
 * bar thickness from resources.
 */
package com.evvevan.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evvevan.app.R;

/**
 * A custom SeekBar meant to display altitude
 */
public class AltitudeBar extends SeekBar {
    private static final String TAG = AltitudeBar.class.getSimpleName();

    /**
     * Static, so all AltitudeBar instances draw with the same two Paint objects.
     */
    private static final Paint BAR_BACKGROUND = new Paint();
    private static final Paint BAR_FILL = new Paint();

    private final Rect drawRect = new Rect();
    /**
     * Thickness of the drawn bar in pixels, read once per instance from a dimension resource.
     */
    private final int BAR_WIDTH;

    public AltitudeBar(Context context) {
        super(context);
        BAR_BACKGROUND.setColor(context.getResources().getColor(R.color.evvevan_black_50));
        BAR_FILL.setColor(context.getResources().getColor(R.color.evvevan_orange));
        BAR_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.altitude_bar_thickness);
    }

    public AltitudeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BAR_BACKGROUND.setColor(context.getResources().getColor(R.color.evvevan_black_50));
        BAR_FILL.setColor(context.getResources().getColor(R.color.evvevan_orange));
        BAR_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.altitude_bar_thickness);
    }

    public AltitudeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BAR_BACKGROUND.setColor(context.getResources().getColor(R.color.evvevan_black_50));
        BAR_FILL.setColor(context.getResources().getColor(R.color.evvevan_orange));
        BAR_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.altitude_bar_thickness);
    }

    @Override
    public void draw(Canvas canvas) {
        // Centres the bar vertically, for example height 40 and thickness 6 give top 17 and bottom
        // 23.
        int top = (getHeight() - BAR_WIDTH)/2;
        int bottom = (getHeight() + BAR_WIDTH)/2;
        int middle = getWidth()/2;
        // Maps progress onto the x range between the two thumb offsets, multiplying before
        // dividing to keep integer precision: width 200, offset 10, max 100 and progress 25 give
        // 10 + 25*180/100 = 55.
        int progress = getThumbOffset() + super.getProgress()*(getWidth() - getThumbOffset()*2)/getMax();

        //Draw background
        drawRect.set(getThumbOffset(), top, getWidth() - getThumbOffset(), bottom);
        // The background is drawn first so the fill covers it.
        canvas.drawRect(drawRect, BAR_BACKGROUND);

        if (getProgress() < getMax()/2) { //Progress is below the midpoint, fill from progress up to the middle
            drawRect.set(progress, top, middle, bottom);
            canvas.drawRect(drawRect, BAR_FILL);
        }
        else { //Progress is at or above the midpoint, fill from the middle up to progress
            drawRect.set(middle, top, progress, bottom);
            canvas.drawRect(drawRect, BAR_FILL);
        }

        //Draw the seek bar itself, including the thumb
        super.draw(canvas);
    }
}
