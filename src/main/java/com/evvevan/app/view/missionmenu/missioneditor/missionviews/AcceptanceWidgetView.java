/*
 * Draws a centred circle filled with translucent orange and outlined with a dashed orange stroke.
 * Its radius grows from 14dp at percentage 0 to half the canvas width minus 2dp at percentage 1.
 * The paints are built lazily on the first draw, and setPercentage stores a new scale and requests
 * a redraw.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class AcceptanceWidgetView extends View {

    /**
     * Setup waits for the first onDraw so that all three constructors share it and resources are
     * read only once.
     */
    boolean needInit = true;
    Paint orangePaint;
    Paint orangeFillPaint;

    /**
     * Until setPercentage is called, the circle is drawn at full size.
     */
    float percentage = 1;   //  Out of 1
    float minRadius;

    public AcceptanceWidgetView(Context context) {
        super(context);
    }

    public AcceptanceWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcceptanceWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        needInit = false;

        this.minRadius =  UnitUtil.dpToPx(14);

        orangePaint = new Paint();
        orangePaint.setColor(getContext().getResources().getColor(R.color.evvevan_orange));
        // Dashes of 5px on and 5px off, starting 1px into the pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5}, 1);
        orangePaint.setPathEffect(effect);
        orangePaint.setStyle(Paint.Style.STROKE);
        orangePaint.setStrokeWidth(UnitUtil.dpToPx(2));

        orangeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangeFillPaint.setColor(getContext().getResources().getColor(R.color.evvevan_orange));
        orangeFillPaint.setStyle(Paint.Style.FILL);
        // Must come after setColor, because setColor replaces the alpha channel too; 60 out of 255
        // keeps the fill faint.
        orangeFillPaint.setAlpha(60);
    }

    public void setPercentage(float percent){
        percentage = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needInit) {
            init();
        }
        // Linear scale between the minimum and the edge less 2dp. For example, with a width of
        // 200px, minRadius 28 and 2dp = 4px, percentage 0.5 gives 28 + (100 - 4 - 28) * 0.5 = 62.
        float radius = minRadius + ((canvas.getWidth() / 2 - UnitUtil.dpToPx(2) -minRadius) * percentage);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius , orangeFillPaint);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, orangePaint);
    }
}
