/*
 * Draws a horizontal compass strip with a fixed arrow at the top center. Ticks every degreeSpace
 * degrees and eight direction labels are projected from the front half of a circle onto the width.
 * animateToAngle sets a target, and each onDraw moves currentAngle a tenth of the shortest angular
 * distance toward it and invalidates until it is within half a degree. setAngle jumps straight to
 * the target. Paints and geometry come from the first canvas drawn and are not recomputed
 * afterwards.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class HeadingDisplayView extends View{

    public HeadingDisplayView(Context context) {
        super(context);
    }

    boolean needInit = true;

    Path arrowPath;
    Paint arrowPaint;

    float tickHeight;
    float tickOffsetTop;
    float tickWidth;
    Paint tickPaint;

    float compassWidth;

    Paint textPaint;

    long lastLerp;

    /**
     * With 5 degrees, the tick loop draws up to 72 ticks.
     */
    int degreeSpace = 5;
    float defaultRotationSpeed = .1f;

    private void init(Canvas canvas) {
        needInit = false;

        float padding = UnitUtil.dpToPx(4);
        float arrowSize = UnitUtil.dpToPx(12);

        arrowPath = new Path();
        // Downward-pointing triangle, arrowSize wide and half as tall, centered horizontally below
        // the top padding.
        arrowPath.moveTo(canvas.getWidth() / 2 - arrowSize / 2, padding);
        arrowPath.lineTo(canvas.getWidth() / 2 + arrowSize / 2, padding);
        arrowPath.lineTo(canvas.getWidth() / 2, padding + arrowSize / 2);
        arrowPath.lineTo(canvas.getWidth() / 2 - arrowSize / 2, padding);

        arrowPaint = new Paint();
        arrowPaint.setColor(getResources().getColor(R.color.evvevan_orange));
        arrowPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.evvevan_gray));
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The gap below the arrow, reused as the top and bottom tick margin and as the left and
        // right inset of compassWidth.
        tickOffsetTop = padding + arrowSize / 2 + padding;
        tickHeight = canvas.getHeight() - tickOffsetTop * 2;
        tickWidth = UnitUtil.dpToPx(1);

        compassWidth = canvas.getWidth() - tickOffsetTop * 2;

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.evvevan_white));
        textPaint.setTextSize(getResources().getDimension(R.dimen.heading_display_text_size));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needInit) {
            init(canvas);
        }

        canvas.drawPath(arrowPath, arrowPaint);
        for (int i = 0; i < 360/degreeSpace; i++) {

            // Puts the current heading at 90°, whose cosine is 0, so it lands at the center. With
            // currentAngle 30, the 0° tick becomes 60, cos 0.5, and is drawn a quarter of
            // compassWidth left of center.
            float adjustedDegree = i * degreeSpace + -currentAngle + 90;
            if (adjustedDegree < 0) {
                adjustedDegree += 360;
            }

            // One wrap each way keeps the value in range for headings between 0 and 360, which
            // lerpAngle maintains.
            if (adjustedDegree > 359) {
                adjustedDegree -= 360;
            }
            // Only the front half of the circle is drawn, with a small allowance so ticks right at
            // the edges are kept. drawingPos runs from -1 at the left to 1 at the right.
            if (Math.sin(adjustedDegree/180 * Math.PI) > -.05f) {
                float drawingPos = -(float) Math.cos(adjustedDegree / 180 * Math.PI);
                canvas.drawRect(canvas.getWidth() / 2 + compassWidth * drawingPos / 2 - tickWidth / 2, tickOffsetTop,
                        canvas.getWidth() / 2 + compassWidth * drawingPos / 2 + tickWidth / 2, tickOffsetTop + tickHeight, tickPaint);
            }
        }

        for (int i = 0; i < 8; i++) {

            int angle = i * 45;
            float adjustedDegree = i * 45 + -currentAngle + 90;
            if (adjustedDegree < 0) {
                adjustedDegree += 360;
            }

            if (adjustedDegree > 359) {
                adjustedDegree -= 360;
            }
            if (Math.sin(adjustedDegree/180 * Math.PI) > -.05f) {
                float drawingPos = -(float) Math.cos(adjustedDegree / 180 * Math.PI);
                String text = null;
                if (angle == 0 || angle == 360) {
                    text = "N";
                }else if (angle == 45) {
                    text = "NE";
                } else if (angle == 90) {
                    text = "E";
                } else if (angle == 135) {
                    text = "SE";
                } else if (angle == 180) {
                    text = "S";
                } else if (angle == 225) {
                    text = "SW";
                } else if (angle == 270) {
                    text = "W";
                } else if (angle == 315) {
                    text = "NW";
                }

                if (text != null) {
                    canvas.save();
                    Rect textBounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    // Horizontal scale is 1 at the center and 0.3 at either edge, about the
                    // label's own anchor, so labels near the edges appear foreshortened.
                    canvas.scale(1 - Math.abs(drawingPos) * .7f, 1, canvas.getWidth() / 2 + compassWidth * drawingPos / 2, tickOffsetTop + tickHeight / 2 + textBounds.height() / 2);
                    canvas.drawText(text, canvas.getWidth() / 2 + compassWidth * drawingPos / 2, tickOffsetTop + tickHeight / 2 + textBounds.height() / 2, textPaint);
                    canvas.restore();
                }


            }
        }

        //if angle is not correct, re-draw
        if (targetAngle != currentAngle) {
            // Snapping within half a degree ends the redraw loop, since 10% steps alone only
            // approach the target.
            if (Math.abs(currentAngle - targetAngle) <= .5f) {
                currentAngle = targetAngle;
            } else {
                currentAngle = lerpAngle(currentAngle, targetAngle, .1f);
            }
            lastLerp = System.currentTimeMillis();
            invalidate();
        }
    }

    //interpolates along the shortest way around the circle and wraps the result into degrees
    private float lerpAngle(float startAngle, float endAngle, float acceleration) {
        // Java's % keeps the dividend's sign, so adding 540 before the second % maps the
        // difference into -180 to 180 and the turn takes the short way. From 350 to 10: (-340 %
        // 360 + 540) % 360 - 180 = 20, and a 0.1 step gives 352.
        float lerped = startAngle + acceleration * ((((endAngle - startAngle) % 360 + 540) % 360) - 180);
        if (lerped > 360) {
            lerped -= 360;
        }
        if (lerped < 0) {
            lerped += 360;
        }
        return lerped;
    }

    float targetAngle;
    float currentAngle;

    /**
     * Animates the compass to the given angle.
     *
     * @param angle The heading to rotate to, in degrees.
     */
    public void animateToAngle(float angle) {
        // Only the target changes; onDraw then animates currentAngle toward it.
        lastLerp = System.currentTimeMillis();
        targetAngle = angle;
        invalidate();
    }

    /**
     * Sets both angles, so the next draw shows the heading without animation.
     */
    public void setAngle(float angle) {
        lastLerp = System.currentTimeMillis();
        targetAngle = angle;
        currentAngle = angle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 56 dp; width takes the spec's size.
        setMeasuredDimension(width, (int) UnitUtil.dpToPx(56));
    }
}
