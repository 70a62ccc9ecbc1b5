/*
 * Draws a diagram of image overlap: a hatched orange background, a gray rectangle inset from every
 * edge by half the canvas size times overlap, and orange lines along the canvas border and along
 * the rectangle's edges. Translucent orange squares fill the four corners outside the rectangle.
 * Paints and dp sizes are built on the first onDraw, and setOverlap stores a new fraction and
 * requests a redraw.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class OverlapWidgetView extends View {
    /**
     * Fraction of each half of the canvas cut away on every side; 0 makes the gray rectangle fill
     * the canvas and 1 shrinks it to the center point.
     */
    float overlap;

    Paint orangeLinePaint;
    Paint grayBackPaint;
    Paint orangeOverlayPaint;

    float hashWidth;
    float hashSpacing;
    float lineWidth;

    /**
     * Stays true until the first draw runs init, so the paints are built once.
     */
    boolean needInit = true;

    public OverlapWidgetView(Context context) {
        super(context);

        overlap = 0f;
    }

    public OverlapWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        overlap = 0f;
    }

    public OverlapWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        overlap = 0f;
    }

    /**
     * Builds the three paints from the app colors and converts the hatch and border widths from dp
     * to pixels; the overlay fill uses alpha 100 of 255 so the hatching shows through the corners.
     */
    private void init() {
        needInit = false;

        orangeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangeLinePaint.setColor(getResources().getColor(R.color.evvevan_orange));
        orangeLinePaint.setStyle(Paint.Style.STROKE);

        grayBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayBackPaint.setColor(getResources().getColor(R.color.evvevan_gray_dark));
        grayBackPaint.setStyle(Paint.Style.FILL);

        orangeOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangeOverlayPaint.setColor(getResources().getColor(R.color.evvevan_orange));
        orangeOverlayPaint.setStyle(Paint.Style.FILL);
        orangeOverlayPaint.setAlpha(100);

        hashWidth = UnitUtil.dpToPx(1f);
        hashSpacing = UnitUtil.dpToPx(3f);
        lineWidth = UnitUtil.dpToPx(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(needInit)
            init();

        // Diagonal lines run from (i, 0) down-left to (i - width, height); taking i up to twice
        // the width also covers the right part of the bottom edge. A new line starts every
        // hashWidth + hashSpacing, which is 4 dp.
        for(float i = 0; i < canvas.getWidth() * 2; i += hashWidth + hashSpacing) {
            orangeLinePaint.setStrokeWidth(hashWidth);
            canvas.drawLine(i, 0, i - canvas.getWidth(), canvas.getHeight(), orangeLinePaint);
        }

        // canvas.getWidth() / 2 is integer math, so a width of 200 with overlap 0.25 gives left 25
        // and right 175.
        canvas.drawRect(
                canvas.getWidth() / 2 * overlap,
                canvas.getHeight() / 2 * overlap,
                canvas.getWidth() / 2 + canvas.getWidth() / 2 * (1f - overlap),
                canvas.getHeight() / 2 + canvas.getHeight() / 2 * (1f - overlap),
                grayBackPaint
        );

        // Border lines sit half a stroke in from each edge so the whole stroke stays on the
        // canvas.
        orangeLinePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, lineWidth / 2f, canvas.getWidth(), lineWidth / 2f, orangeLinePaint);
        canvas.drawLine(0, canvas.getHeight() - lineWidth / 2f, canvas.getWidth(), canvas.getHeight() - lineWidth / 2f, orangeLinePaint);
        canvas.drawLine(lineWidth / 2f, 0, lineWidth / 2f, canvas.getHeight(), orangeLinePaint);
        canvas.drawLine(canvas.getWidth() - lineWidth / 2f, 0, canvas.getWidth() - lineWidth / 2f, canvas.getHeight(), orangeLinePaint);

        // These four lines trace the gray rectangle's edges across the full canvas, using the same
        // inset as the drawRect above.
        canvas.drawLine(0, canvas.getHeight() / 2 * overlap, canvas.getWidth(), canvas.getHeight() / 2 * overlap, orangeLinePaint);
        canvas.drawLine(0, canvas.getHeight() / 2 + canvas.getHeight() / 2 * (1f - overlap), canvas.getWidth(), canvas.getHeight() / 2 + canvas.getHeight() / 2 * (1f - overlap), orangeLinePaint);
        canvas.drawLine(canvas.getWidth() / 2 * overlap, 0, canvas.getWidth() / 2 * overlap, canvas.getHeight(), orangeLinePaint);
        canvas.drawLine(canvas.getWidth() / 2 + canvas.getWidth() / 2 * (1f - overlap), 0, canvas.getWidth() / 2 + canvas.getWidth() / 2 * (1f - overlap), canvas.getHeight(), orangeLinePaint);

        // Top left Corner Cut Off
        canvas.drawRect(0, 0, canvas.getWidth() / 2 * overlap, canvas.getHeight() / 2 * overlap, orangeOverlayPaint);
        // Bottom left Corner Cut Off
        canvas.drawRect(0, canvas.getHeight() / 2 + canvas.getHeight() / 2 * (1f - overlap), canvas.getWidth() / 2 * overlap, canvas.getHeight(), orangeOverlayPaint);
        // Top Right Corner Cut Off
        canvas.drawRect(canvas.getWidth() / 2 + canvas.getWidth() / 2 * (1f - overlap), 0, canvas.getWidth(), canvas.getHeight() / 2 * overlap, orangeOverlayPaint);
        // Bottom Right Corner Cut Off
        canvas.drawRect(canvas.getWidth() / 2 + canvas.getWidth() / 2 * (1f - overlap), canvas.getHeight() / 2 + canvas.getHeight() / 2 * (1f - overlap), canvas.getWidth(), canvas.getHeight(), orangeOverlayPaint);
    }

    /**
     * Only stores the fraction and calls invalidate; the diagram changes on the next onDraw.
     */
    public void setOverlap(float overlap) {
        this.overlap = overlap;
        invalidate();
    }
}
