/*
 * Draws a fixed-height line graph of x/y samples, thinning them on input and scaling y against a
 * configurable maximum. setPoints filters the incoming list into points and pushes 1.2 times the
 * highest y into the GraphVerticalColor as its point maximum. onDraw builds the paints when
 * needed, then builds a smoothed path from points. When the vertical color has gradient groups,
 * onDraw fills the area under the curve with a vertical gradient by painting the whole area and
 * then repainting the region above the curve in the background color. GraphVerticalColor maps
 * values to fractions of the height and to blended colors, and the path, fill, line-coloring and
 * end-marker steps all share it; the last point gets a dot at the right edge and a line across the
 * view.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

import java.util.ArrayList;

public class GraphDisplayView extends View {


    /**
     * The background color is read once here; init copies it into clippingPaint so the masked
     * region above the curve matches the cleared canvas.
     */
    public GraphDisplayView(Context context, GraphVerticalColor graphVerticalColor) {
        super(context);
        this.graphVerticalColor = graphVerticalColor;
        backgroundColor = getContext().getResources().getColor(R.color.evvevan_gray_dark);
    }

    public void setGraphVerticalColors(GraphVerticalColor graphVerticalColor) {
        this.graphVerticalColor = graphVerticalColor;
        // Forces init on the next draw, because init creates gradientPaint only when the current
        // vertical color has a gradient.
        needInit = true;
        invalidate();
    }

    /**
     * A wrapper around the original set of points to display the graph. Simplifies unnecessary points and
     * returns which points have actually been included in the graph and drawn.
     *
     * @param newPoints The set of points to show on the graph.
     * @return The points that are being used in the graph.
     */
    public ArrayList<GraphPoint> setPoints(ArrayList<GraphPoint> newPoints) {
        // The first and last input points are always kept; an interior point is dropped only when
        // it is both less than differentialW horizontally and no more than differentialH
        // vertically from the last kept point.
        points = new ArrayList<>();
        if (newPoints != null && newPoints.size() >= 2) {

            //get the maximum portion of the points
            float highPoint = newPoints.get(0).y;
            for (GraphPoint p : newPoints) {
                if (p.y > highPoint) {
                    highPoint = p.y;
                }
            }
            // The 20% headroom becomes the y maximum: a highest y of 50 gives 60.
            highPoint *= 1.2f;

            //find appropriate differentials between points where to omit extra ones
            float differentialH = highPoint * 0.05f;
            // Example: x from 0 to 200 gives differentialW 2, and highPoint 60 gives differentialH
            // 3; after a kept point at (0, 0), a point at (1, 2) is dropped and one at (2, 2) is
            // kept. If the first and last x are equal, differentialW is 0 and every interior point
            // is kept.
            float differentialW = (newPoints.get(newPoints.size() - 1).x - newPoints.get(0).x) * 0.01f;
            //always include the first point
            points.add(newPoints.get(0));
            for (int i = 1; i < newPoints.size() - 1; i++) {
                if (Math.abs(newPoints.get(i).x - points.get(points.size() - 1).x) >= differentialW ||
                        Math.abs(newPoints.get(i).y - points.get(points.size() - 1).y) > differentialH) {
                    points.add(newPoints.get(i));
                }
            }
            //always include the last point
            points.add(newPoints.get(newPoints.size() - 1));


            // A highest y of zero or below leaves highPoint at or below zero, and setPointMax then
            // falls back to baseMax.
            graphVerticalColor.setPointMax(highPoint);
            invalidate();
            return points;
        } else {
            // With null or fewer than two points, the input list itself is stored and returned and
            // the point maximum is left unchanged; onDraw then draws no curve, fill or marker.
            invalidate();
            points = newPoints;
            return points;
        }
    }

    /**
     * Holds the vertical scale and coloring: either one mainColor or an array of ColorGroup
     * thresholds, plus min, baseMax and the data-driven pointMax. The blending in
     * getColorAtGradientPosition expects gradientGroups ordered from highest value to lowest.
     */
    public static class GraphVerticalColor {
        boolean hasGradient = false;
        int mainColor;
        ColorGroup[] gradientGroups;
        float min;
        float baseMax;
        boolean showMinimumY;
        /**
         * Stays 0 until setPointMax is called.
         */
        float pointMax;

        /**
         * Leaves hasGradient false and gradientGroups null; getTotalGradientGroups reports 0 in
         * that case.
         */
        public GraphVerticalColor(float min, float max, int mainColor, boolean showMinimumY) {
            this.mainColor = mainColor;
            this.min = min;
            this.baseMax = max;
            this.showMinimumY = showMinimumY;
        }

        public GraphVerticalColor(float min, float max, ColorGroup[] gradientGroups, boolean showMinimumY) {
            hasGradient = true;
            this.gradientGroups = gradientGroups;
            this.min = min;
            this.baseMax = max;
            this.showMinimumY = showMinimumY;
        }

        public int[] getGradientColors() {
            int[] colors = new int[gradientGroups.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = gradientGroups[i].color;
            }
            return colors;
        }

        /**
         * Positions run from 0 at the top to 1 at the bottom, matching the vertical LinearGradient
         * in onDraw; with min 0 and max 100, a group at 80 sits at 0.2.
         */
        public float[] getGradientPositions() {
            float[] positions = new float[gradientGroups.length];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = getGradientGroupPosition(i);
            }
            return positions;
        }

        public int getTotalGradientGroups() {
            if (hasGradient && gradientGroups != null) {
                return gradientGroups.length;
            } else {
                return 0;
            }
        }

        //set the max of the y axis of the graph
        public void setPointMax(float pointMax) {
            this.pointMax = pointMax;
            if (pointMax <= 0) {
                this.pointMax = baseMax;
            }
        }

        public float getGradientGroupPosition(int position) {
            return 1 - (gradientGroups[position].value - min) / (getMax());

        }

        public float getPosition(float point) {
            // Returns a fraction of the height measured from the top, with min at 1. With min 0
            // and max 60, a y of 45 maps to 0.25. Values above the max give negative fractions and
            // are drawn above the view.
            return 1 - (point - min) / (getMax());

        }

        public int getGradientGroupColor(int position) {
            return gradientGroups[position].color;
        }

        public boolean showLineForGradientGroup(int position) {
            return gradientGroups[position].showLine;
        }

        public int getMainColor() {
            return mainColor;
        }

        public float getMax() {
            //the point max is used when it exceeds the base max or when showMinimumY is set
            float anotherMax;
            // Example: with baseMax 100, a pointMax of 60 yields 100 and a pointMax of 120 yields
            // 120. showMinimumY makes pointMax win even when it is smaller, so the scale follows
            // the data.
            if (pointMax > baseMax || showMinimumY) {
                anotherMax = pointMax;
            } else {
                anotherMax = baseMax;
            }
            return anotherMax;
        }

        /**
         * Returns the color for the gradient at the given position. This is different from
         * getting a gradient group color, as this function will blend between the groups.
         *
         * @param percentY The y value of the point; it is compared against the values of the
         *                 gradient groups to determine how close it is to each color.
         * @return The blended color for the given position on the graph.
         */
        public int getColorAtGradientPosition(float percentY) {

            // percentY is a raw y value compared with group values. With groups 80, 50 and 20, a y
            // of 65 first matches at index 1, so it blends groups 0 and 1. A y of 90 matches index
            // 0 and takes that color. A y of 10 matches nothing and keeps the last group's color.
            if (hasGradient) {
                int upperBound = gradientGroups.length - 1;
                int lowerBound = gradientGroups.length - 1;
                for (int i = 0; i < gradientGroups.length; ++i) {
                    if (percentY >= gradientGroups[i].value) {
                        if (i == 0) {
                            lowerBound = upperBound = 0;
                        } else {
                            upperBound = i - 1;
                            lowerBound = i;
                        }
                        break;
                    }
                }
                if (upperBound == lowerBound) {
                    return gradientGroups[upperBound].color;
                } else {
                    // For y 65 between 50 and 80, lerp is (65 - 50) / (80 - 50) = 0.5, halfway
                    // between the two colors per channel.
                    float lerp = (percentY - gradientGroups[lowerBound].value) / (gradientGroups[upperBound].value - gradientGroups[lowerBound].value);
                    int colorRed = Color.red(gradientGroups[lowerBound].color) + (int) (lerp * (Color.red(gradientGroups[upperBound].color) - Color.red(gradientGroups[lowerBound].color)));
                    int colorGreen = Color.green(gradientGroups[lowerBound].color) + (int) (lerp * (Color.green(gradientGroups[upperBound].color) - Color.green(gradientGroups[lowerBound].color)));
                    int colorBlue = Color.blue(gradientGroups[lowerBound].color) + (int) (lerp * (Color.blue(gradientGroups[upperBound].color) - Color.blue(gradientGroups[lowerBound].color)));
                    // Alpha is fixed at 255, so any transparency in the group colors is dropped.
                    return Color.argb(255, colorRed, colorGreen, colorBlue);
                }
            } else {
                return mainColor;
            }
        }

        public boolean showGradient() {
            return hasGradient;
        }

        /**
         * One threshold: value is in the same units as the y data, and showLine asks onDraw to
         * draw a horizontal line at that value in the group's color.
         */
        public static class ColorGroup {
            public int color;
            public float value;
            public boolean showLine;

            public ColorGroup(int color, float value, boolean showLine) {
                this.color = color;
                this.value = value;
                this.showLine = showLine;
            }
        }
    }

    /**
     * One sample. x sets horizontal placement relative to the first and last point, and y is the
     * plotted value.
     */
    public static class GraphPoint {
        float x;
        float y;

        public GraphPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * True before the first draw and again after setGraphVerticalColors, so paints are rebuilt to
     * match the current vertical color.
     */
    boolean needInit = true;
    Paint gradientPaint, clippingPaint;
    Paint warningLinePaint;
    float warningLineHeight;
    Paint graphPaint;
    Path graphPath;
    Paint graphPointPaint;
    float graphPointWidth;
    GraphVerticalColor graphVerticalColor;
    ArrayList<GraphPoint> points;
    int backgroundColor;

    private void init(Canvas canvas) {
        needInit = false;
        if (graphVerticalColor.showGradient()) {
            // Created only in gradient mode, and onDraw uses it only under the same check. Its
            // alpha of 80 still scales the shader output, which keeps the fill translucent.
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            gradientPaint.setColor(getResources().getColor(R.color.evvevan_green));
            gradientPaint.setAlpha(80);

        }

        clippingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clippingPaint.setColor(backgroundColor);
        clippingPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Also sets the thickness of the end-marker line across the graph.
        warningLineHeight = UnitUtil.dpToPx(1);
        warningLinePaint = new Paint();
        warningLinePaint.setColor(getResources().getColor(R.color.evvevan_white));
        warningLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        graphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPaint.setColor(getResources().getColor(R.color.evvevan_orange));
        graphPaint.setStyle(Paint.Style.STROKE);
        graphPaint.setStrokeWidth(UnitUtil.dpToPx(2));

        // Dot diameter. Half of it is kept free at the right edge so the end dot fits, which is
        // why the path width and gradient rectangle subtract graphPointWidth / 2.
        graphPointWidth = UnitUtil.dpToPx(10);
        graphPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPointPaint.setColor(getResources().getColor(R.color.evvevan_orange));
        graphPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needInit) {
            init(canvas);
        }


        //clear the entire canvas
        canvas.drawColor(backgroundColor);

        //create the graph path (uses the points field)
        graphPath = getGraphPath(canvas);

        //draw the gradient
        if (graphVerticalColor.showGradient()) {

            if (points != null && points.size() > 1) {
                // Stretches the group colors from the top to the bottom of the canvas at the stops
                // given by getGradientPositions.
                gradientPaint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(), graphVerticalColor.getGradientColors(), graphVerticalColor.getGradientPositions(), Shader.TileMode.CLAMP));

                //draw the gradient on the line
                canvas.drawRect(0, 0, canvas.getWidth() - graphPointWidth / 2, canvas.getHeight(), gradientPaint);
                // draw the background color where the line isn't.
                Path clippingPath = new Path(graphPath);
                // The path began at the bottom left. Closing it through the top right, the top
                // left and back down leaves exactly the region above the curve, which is then
                // painted over in the background color.
                clippingPath.lineTo(canvas.getWidth() - graphPointWidth / 2, 0);
                clippingPath.lineTo(0, 0);
                clippingPath.lineTo(0, canvas.getHeight());
                canvas.drawPath(clippingPath, clippingPaint);

                // These lines are drawn after the masking, so threshold lines stay visible across
                // the full width.
                for (int i = 0; i < graphVerticalColor.getTotalGradientGroups(); i++) {
                    if (graphVerticalColor.showLineForGradientGroup(i)) {
                        warningLinePaint.setColor(graphVerticalColor.getGradientGroupColor(i));
                        canvas.drawRect(0, canvas.getHeight() * graphVerticalColor.getGradientGroupPosition(i) - warningLineHeight / 2, canvas.getWidth(),
                                canvas.getHeight() * graphVerticalColor.getGradientGroupPosition(i) + warningLineHeight / 2, warningLinePaint);
                    }
                }
            }
        }

        // Null only when there are fewer than two points.
        if (graphPath != null) {
            //draw outlined line
            canvas.drawPath(graphPath, getGraphPaint(canvas));
        }

        //draw the last point with a dot and a line across the graph

        if (points != null && points.size() > 1) {
            // The dot and the line across the graph share graphPointPaint and take the blended
            // color of the last y.
            graphPointPaint.setColor(graphVerticalColor.getColorAtGradientPosition(points.get(points.size() - 1).y));
            canvas.drawCircle(canvas.getWidth() - graphPointWidth / 2,
                    graphVerticalColor.getPosition(points.get(points.size() - 1).y) * canvas.getHeight(),
                    graphPointWidth / 2, graphPointPaint);

            canvas.drawRect(0, graphVerticalColor.getPosition(points.get(points.size() - 1).y) * canvas.getHeight() - warningLineHeight / 2, canvas.getWidth(),
                    graphVerticalColor.getPosition(points.get(points.size() - 1).y) * canvas.getHeight() + warningLineHeight / 2, graphPointPaint);
        }
    }

    /**
     * In gradient mode the stroke gets a horizontal shader with one color stop per point. Each
     * stop is placed by the point's x relative to the first and last x, so x values 0, 50 and 200
     * give stops 0, 0.25 and 1. onDraw calls this only when the path exists, so there are at least
     * two points.
     */
    private Paint getGraphPaint(Canvas canvas) {
        if (!graphVerticalColor.showGradient()) {
            graphPaint.setColor(graphVerticalColor.getMainColor());
            graphPaint.setShader(null);
        } else {
            if (points != null && points.size() != 1) {
                int[] colors = new int[points.size()];
                float[] positions = new float[points.size()];
                for (int i = 0; i < points.size(); i++) {
                    colors[i] = graphVerticalColor.getColorAtGradientPosition(points.get(i).y);
                    positions[i] = (points.get(i).x - getXOffset()) / (points.get(points.size() - 1).x - getXOffset());
                }
                graphPaint.setShader(new LinearGradient(0, 0, canvas.getWidth(), 0, colors, positions, Shader.TileMode.CLAMP));
            }
        }

        return graphPaint;
    }

    /**
     * Maps each point to view coordinates: x becomes (x - first x) / (last x - first x) times the
     * width less half a dot, and y becomes getPosition times the height. Starting from the bottom
     * left, each segment uses point i as the control point and ends at the midpoint to point i +
     * 1, then a straight line reaches the last point. With two points, (0, 0) and (10, 60), max 60
     * and height 56, the curve ends at (graphwidth / 2, 28) and then runs straight to (graphwidth,
     * 0).
     */
    private Path getGraphPath(Canvas canvas) {
        if (points != null && points.size() >= 2) {
            float graphwidth = canvas.getWidth() - graphPointWidth / 2;

            graphPath = new Path();
            graphPath.moveTo(0, canvas.getHeight());
            //the curve starts pulling back to the next point at the half way point between the two points
            for (int i = 0; i < points.size() - 1; i++) {

                // Holds point i's own horizontal fraction for the control point; the midpoint is
                // computed in the end-point arguments.
                float midBetweenPoints = (points.get(i).x - getXOffset()) / (points.get(points.size() - 1).x - getXOffset());
                graphPath.quadTo(
                        midBetweenPoints * graphwidth, graphVerticalColor.getPosition(points.get(i).y) * canvas.getHeight(), //first point
                        ((points.get(i).x - getXOffset()) / (points.get(points.size() - 1).x - getXOffset()) * graphwidth + (points.get(i + 1).x - getXOffset()) / (points.get(points.size() - 1).x - getXOffset()) * graphwidth) / 2f, //second
                        ((graphVerticalColor.getPosition(points.get(i).y) * canvas.getHeight() + graphVerticalColor.getPosition(points.get(i + 1).y) * canvas.getHeight()) / 2f)//get the average of the two y values
                );
            }
            graphPath.lineTo(graphwidth, graphVerticalColor.getPosition(points.get(points.size() - 1).y) * canvas.getHeight());
            return graphPath;
        }

        return null;
    }

    /**
     * The first point's x, or 0 when there are no points, serves as the left origin for all
     * horizontal scaling.
     */
    private float getXOffset() {
        float firstXValue;
        if (points == null || points.size() == 0) {
            firstXValue = 0;
        } else {
            firstXValue = points.get(0).x;
        }
        return firstXValue;
    }


    /**
     * Replaces the color groups and the base maximum of the current vertical color.
     */
    public void setColorGroupsAndBaseMax(GraphVerticalColor.ColorGroup[] colorGroups, float max) {
        // No invalidate or re-init happens here, and pointMax is kept, so getMax may now pick a
        // different maximum on the next draw.
        graphVerticalColor.gradientGroups = colorGroups;
        graphVerticalColor.baseMax = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 56 dp, whatever the height spec; width takes the spec's size.
        setMeasuredDimension(width, (int) UnitUtil.dpToPx(56));
    }
}
