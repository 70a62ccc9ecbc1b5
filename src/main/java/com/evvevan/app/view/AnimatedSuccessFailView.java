/*
 * Draws an animated white check mark (success) or cross (failure) that grows to full size over 200
 * ms. showStatus stores the status and start time and requests a redraw; hide just stops drawing.
 * Each onDraw turns elapsed time into a progress value t, asks the static getPaths for the partly
 * drawn strokes at that t and the canvas size, draws them, and keeps invalidating until the
 * animation time has passed. The paint is built lazily on the first draw. getPaths depends only on
 * its arguments and the system display density.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AnimatedSuccessFailView extends View {

    public static enum Status {
        Success,
        Failure;
    }

    Status status;
    /**
     * The paint is created in the first onDraw rather than in the constructors, so all three
     * constructors share one setup path.
     */
    boolean needInit = true;
    Paint markPaint;
    boolean display = false;
    /**
     * The stroke width in dp; getPaths also uses it as the inset that keeps strokes inside the
     * view.
     */
    static int strokeWidthDP = 12;
    long tAnimationStart;
    /**
     * Animation length in milliseconds, matched against differences of System.currentTimeMillis().
     */
    float animationLength = 200;
    public AnimatedSuccessFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public AnimatedSuccessFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AnimatedSuccessFailView(Context context) {
        super(context);

    }

    private void init(Context context) {
        needInit = false;


        markPaint = new Paint();
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(dpToPx(strokeWidthDP));
        markPaint.setStyle(Paint.Style.STROKE);

    }

    public static int dpToPx(int dp)
    {
        // Uses the system display density, not the view's, and truncates toward zero. For example,
        // at density 2.0, 12 dp becomes 24 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void showStatus(AnimatedSuccessFailView.Status status) {
        this.status = status;
        display = true;
        // Resetting the start time makes a repeated call replay the animation from the beginning.
        tAnimationStart = System.currentTimeMillis();
        invalidate();
    }

    public void hide() {
        display = false;
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (needInit) {
            init(getContext());
        }

        if (display) {
            // For example, 100 ms after showStatus, t = 100 / 200 = 0.5. Values above 1 are
            // clamped in getPaths.
            float t = (System.currentTimeMillis() - tAnimationStart) / animationLength;

            // With a null status, getPaths returns an empty list and nothing is drawn.
            ArrayList<Path> paths = getPaths(status, t, canvas.getWidth(), canvas.getHeight());
            for (Path p : paths) {
                canvas.drawPath(p, markPaint);
            }

            // Requests frames only until 200 ms have passed; the first frame at or beyond that
            // draws the finished mark and ends the loop.
            if (System.currentTimeMillis() - tAnimationStart < animationLength) {
                invalidate();
            }
        }
    }
    public static class Point{
        public Point(float x, float y){
            this.x=x;
            this.y=y;
        }
        public float x=0, y=0;
    }

    public static ArrayList<Path> getPaths(AnimatedSuccessFailView.Status status, float t, float width, float height) {

        if (t > 1) {
            t = 1;
        }

        ArrayList<Path> paths = new ArrayList<Path>();
        // Reserves about twice the stroke width so strokes are not clipped at the edges.
        float adjustedWidth = width - dpToPx(strokeWidthDP * 2);
        float adjustedHeight = height - dpToPx(strokeWidthDP * 2);

        if (status == AnimatedSuccessFailView.Status.Success) {

            // The check mark draws in two phases: bottomT runs from 0 to 1 over the first half of
            // t, and topT over the second half. topT is negative during the first half, which
            // skips the long stroke. For example, t = 0.75 gives bottomT = 1 and topT = 0.5.
            float bottomT = t * 2;
            if (bottomT > 1) {
                bottomT = 1;
            }
            float topT = ((t - .5f) * 2);
            if (topT > 1) {
                topT = 1;
            }


            // Paths
            // Bottom
            if(bottomT > 0 ){
                Path path = new Path();

                // The short stroke starts at the left inset on the vertical centre and ends a
                // third of the usable width across and a third of the usable height below centre.
                Point start = new Point(dpToPx(strokeWidthDP), height / 2f);
                Point mid = new Point( dpToPx(strokeWidthDP) + adjustedWidth / 3f, height / 2f + adjustedHeight / 3f);

                // Linear interpolation from start toward mid by bottomT.
                Point bottomEnd = new Point(start.x + (mid.x - start.x) * bottomT, start.y + (mid.y - start.y) * bottomT);

                path.moveTo(start.x, start.y);
                path.lineTo(bottomEnd.x, bottomEnd.y);

                // Top
                if (topT > 0) {
                    // The long stroke ends at the right inset, a third of the usable height above
                    // centre.
                    Point topEnd = new Point(dpToPx(strokeWidthDP) + adjustedWidth, height / 2f - adjustedHeight / 3f);
                    Point topCurEnd = new Point(mid.x + (topEnd.x - mid.x) * topT, mid.y + (topEnd.y - mid.y) * topT);
                    path.lineTo(topCurEnd.x, topCurEnd.y);
                }

                paths.add(path);
            }

        } else if (status == AnimatedSuccessFailView.Status.Failure){
            // The cross corners are inset by the stroke width plus 4 dp, and both diagonals grow
            // together with t. For example, at t = 0.5 both ends reach the centre of the inset
            // box.
            Point topStart = new Point( dpToPx(strokeWidthDP + 4), dpToPx(strokeWidthDP + 4));
            Point topEnd = new Point( width - dpToPx(strokeWidthDP + 4), height - dpToPx(strokeWidthDP + 4));
            Point bottomStart = new Point( width - dpToPx(strokeWidthDP + 4), dpToPx(strokeWidthDP + 4));
            Point bottomEnd = new Point(dpToPx(strokeWidthDP + 4), height - dpToPx(strokeWidthDP + 4));

            Path xPathTop = new Path();
            Path xPathBottom = new Path();
            xPathTop.moveTo(bottomStart.x, bottomStart.y);
            xPathBottom.moveTo(topStart.x, topStart.y);
            Point topCurEnd = new Point(bottomStart.x + (bottomEnd.x - bottomStart.x) * t, bottomStart.y + (bottomEnd.y - bottomStart.y) * t );
            Point bottomCurEnd = new Point( topStart.x + (topEnd.x - topStart.x) * t, topStart.y + (topEnd.y - topStart.y) * t);
            xPathTop.lineTo(topCurEnd.x, topCurEnd.y);
            xPathBottom.lineTo(bottomCurEnd.x, bottomCurEnd.y);
            paths.add(xPathTop);
            paths.add(xPathBottom);
        }
        return paths;
    }
}
