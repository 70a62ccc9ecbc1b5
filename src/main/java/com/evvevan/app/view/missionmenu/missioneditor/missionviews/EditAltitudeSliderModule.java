/*
 * Draws and drives a vertical altitude slider on a host canvas: a scrolling scale of ticks around
 * the shown altitude, a bar with a knob the user drags up or down, a rounded label showing the
 * altitude under the knob, and an optional marker. The host forwards its draw and touch calls to
 * onDraw and onTouch. A drag only moves sliderPercent; onDraw turns the knob position into
 * lastAltitude, and release hands that value to the listener's setAltitude and recenters the knob.
 * setCurrentAltitude sets a target that onDraw approaches at a fixed rate, asking the listener to
 * redraw until it arrives. onDraw must run during a drag for lastAltitude to follow the knob.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class EditAltitudeSliderModule {

    /**
     * Must be non-null: drawing, hit testing and release all call it directly.
     */
    EditAltitudeListener editAltitudeListener;
    /**
     * The altitude currently shown by the slider.
     */
    float _currentAltitude;
    /**
     * Altitude that the animation in onDraw moves _currentAltitude toward; it equals
     * _currentAltitude when no animation is running.
     */
    float _targetAltitude;

    /**
     * Vertical center of the slider in pixels.
     */
    float sliderCenter;
    /**
     * Full pixel length of the bar, centered on sliderCenter. The tick scale divides it, less
     * tickPaddingY at each end, into eight 12.5 ft segments, so the bar spans 100 ft.
     */
    float sliderHeight;
    float sliderWidth;
    float sliderCirclePadding;
    float infoTextPadding;
    float minSliderCircleRadius;
    float minSliderHitCircleRadius;
    float infoRoundedRadius;
    float infoPointerWidth;
    float markerPadding;
    /**
     * Horizontal shift added to every drawn element and removed from touch x in onTouch, so the
     * hit test can use the unshifted view center.
     */
    float offsetX;
    float tickPaddingY;
    float smallTickWidth;
    float bigTickWidth;
    float tickHeight;
    float tickPaddingText;
    float sliderCircleTextSize;
    float sliderInfoTextSize;

    /**
     * Color resource ids, resolved into the paints once in the constructor; changing these fields
     * later does not recolor anything.
     */
    int sliderBackground = R.color.evvevan_gray;
    int sliderForeground = R.color.evvevan_orange;
    int sliderForegroundTextColor = R.color.evvevan_white;
    int sliderBackgroundTextColor = R.color.evvevan_gray;
    Paint sliderBackgroundPaint;
    Paint sliderForegroundPaint;
    /**
     * Shared by the knob text (sliderCircleTextSize) and the info label (sliderInfoTextSize), so
     * its text size is set again before each measurement.
     */
    Paint sliderForegroundTextPaint;
    Paint sliderBackgroundTextPaint;

    /**
     * Knob position along the bar: 0 at the bottom, 1 at the top, and 0.5 at the center, where it
     * rests whenever no drag is in progress.
     */
    float sliderPercent = 0.5F;
    boolean dragging;
    /**
     * Touch y when the drag began; each move is measured from here, not from the previous move.
     */
    float startY;

    /**
     * last altitude that the slider wanted to go to
     */
    float lastAltitude;

    /**
     * (feet/second) animation rate of the altitude slider change
     */
    float increaseRateSec = 80;

    /**
     * The last time that the slider was rendered
     */
    long lastRender;

    boolean useMarker = false;
    float markerAltitude = 0;

    public interface AltitudeControlListener{
        public abstract float getCurrentAltitude();

        public abstract float getTargetAltitude();

        public abstract void setTargetAltitude(float alt);
    }

    public EditAltitudeSliderModule(Context context, float sliderCenter, float sliderHeight, EditAltitudeListener editAltitudeListener) {
        this(context, sliderCenter, sliderHeight, editAltitudeListener, 0.0F);
    }

    /**
     * Every dimension is converted from dp here once; sliderCenter and sliderHeight arrive from
     * the caller already in pixels.
     */
    public EditAltitudeSliderModule(Context context, float sliderCenter, float sliderHeight, EditAltitudeListener editAltitudeListener, float offsetX) {
        this.editAltitudeListener = editAltitudeListener;
        this.sliderCenter = sliderCenter;
        this.sliderHeight = sliderHeight;
        this.sliderWidth = UnitUtil.dpToPx(2F);
        this.sliderCirclePadding = UnitUtil.dpToPx(4F);
        this.infoTextPadding = UnitUtil.dpToPx(8F);
        this.minSliderCircleRadius = UnitUtil.dpToPx(8F);
        this.minSliderHitCircleRadius = UnitUtil.dpToPx(24F);
        this.infoRoundedRadius = UnitUtil.dpToPx(4F);
        this.infoPointerWidth = UnitUtil.dpToPx(4F);
        this.markerPadding = UnitUtil.dpToPx(4F);
        this.offsetX = offsetX;
        tickPaddingY = UnitUtil.dpToPx(4F);
        smallTickWidth = UnitUtil.dpToPx(4F);
        bigTickWidth = UnitUtil.dpToPx(16F);
        tickHeight = UnitUtil.dpToPx(1F);
        tickPaddingText = UnitUtil.dpToPx(4F);

        sliderCircleTextSize = UnitUtil.dpToPx(12F);
        sliderInfoTextSize = UnitUtil.dpToPx(14F);

        sliderBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderBackgroundPaint.setStyle(Paint.Style.FILL);
        sliderBackgroundPaint.setColor(context.getResources().getColor(sliderBackground));
        sliderForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderForegroundPaint.setStyle(Paint.Style.FILL);
        sliderForegroundPaint.setColor(context.getResources().getColor(sliderForeground));
        sliderForegroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderForegroundTextPaint.setColor(context.getResources().getColor(sliderForegroundTextColor));
        sliderForegroundTextPaint.setTextAlign(Paint.Align.CENTER);
        sliderBackgroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderBackgroundTextPaint.setColor(context.getResources().getColor(sliderBackgroundTextColor));
        sliderBackgroundTextPaint.setTextAlign(Paint.Align.CENTER);
        // The tick labels keep this fixed 10 dp size, unlike the foreground text paint, whose size
        // changes with each use.
        sliderBackgroundTextPaint.setTextSize(UnitUtil.dpToPx(10F));
    }

    /**
     * Draws the ticks, marker, bar, knob and label in that order, then advances the altitude
     * animation, so each frame shows the altitude from before this step.
     */
    public void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        sliderForegroundTextPaint.setTextSize(sliderCircleTextSize);
        sliderForegroundTextPaint.getTextBounds(editAltitudeListener.getPointId(), 0, editAltitudeListener.getPointId().length(), rect);
        // The knob radius grows with the point id: two paddings plus half the text width. It is
        // raised to minSliderCircleRadius only before the knob is drawn, so the tick x position
        // uses the unraised value.
        float sliderCircleRadius = sliderCirclePadding * 2F + rect.width() / 2;
        //draw ticks
        float initialValue = getCurrentAltitude() - 50;
        // Rounds the lowest visible value, current minus 50, up to a multiple of 25. Java's
        // remainder keeps the dividend's sign, so for negatives subtracting it also moves upward:
        // -30 % 25 is -5, giving -25.
        if (initialValue % 25 != 0) {
            if (initialValue < 0) {
                initialValue -= (initialValue % 25);
            } else {
                initialValue += 25 - (initialValue % 25);
            }
        }
        float segmentSizePixels = (sliderHeight - tickPaddingY * 2F) / 8F;
        int counter = 0;
        // Places the rounded value so the current altitude lands on sliderCenter. With current 130
        // the rounded value is 100, 30 ft below, so it sits 4 - 4 * (1 - 30/50) = 2.4 segments
        // below center.
        float initialYPosition = sliderCenter + segmentSizePixels * 4F - (segmentSizePixels * 4F * (1 - (getCurrentAltitude() - initialValue) / 50F));
        // Moves down one more 25 ft (two segments) so the loop starts with a fading tick. For 130
        // the first tick is 75, at 4.4 segments below center, which matches its 55 ft distance at
        // 12.5 ft per segment.
        initialYPosition += segmentSizePixels * 2F;
        initialValue -= 25;
        float lastTickYPosition = 0;
        float lastTickValue = 0;
        // Ticks every 12.5 ft, one segment apart moving up the screen, up to 75 ft above the
        // current altitude.
        for (float tickValue = initialValue; tickValue <= getCurrentAltitude() + 50 + 25; tickValue = tickValue + 12.5F) {
            float alphaModifier = 1F;
            // Ticks outside the 50 ft window fade linearly over the next 25 ft. The loop starts
            // and ends at most 25 ft outside, so alpha stays between 0 and 1; tick 75 with current
            // 130 is 5 ft below 80, giving 0.8.
            if (tickValue < getCurrentAltitude() - 50) {
                alphaModifier = 1F - (Math.abs((getCurrentAltitude() - 50) - tickValue) / 25F);
            }
            if (tickValue > getCurrentAltitude() + 50) {
                alphaModifier = 1F - (Math.abs((getCurrentAltitude() + 50) - tickValue) / 25F);
            }
            sliderBackgroundPaint.setAlpha((int) (255 * alphaModifier));
            sliderBackgroundTextPaint.setAlpha((int) (255 * alphaModifier));
            // Ticks extend leftward from the base of the label pointer.
            float tickXPosition = canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth + offsetX;
            float tickYPosition = initialYPosition - counter * segmentSizePixels;
            // The last tick drawn becomes the reference point for placing the marker below.
            lastTickYPosition = tickYPosition;
            lastTickValue = tickValue;
            // Values start on a multiple of 25 and advance by 12.5, so ticks alternate: multiples
            // of 25 get a long tick and a label, the others a short tick. The tolerance of 1
            // absorbs float error.
            if (Math.abs((tickValue % 25)) < 1) {
                canvas.drawRect(new RectF(tickXPosition - bigTickWidth, tickYPosition - tickHeight / 2F, tickXPosition, tickYPosition + tickHeight / 2F), sliderBackgroundPaint);
                String tickText = (int) tickValue + "ft";
                Rect textBounds = new Rect();
                sliderBackgroundTextPaint.getTextBounds(tickText, 0, tickText.length(), textBounds);
                canvas.drawText(tickText, tickXPosition - bigTickWidth - tickPaddingText - textBounds.width() / 2, tickYPosition + (textBounds.height() / 2), sliderBackgroundTextPaint);
            } else {
                canvas.drawRect(new RectF(tickXPosition - smallTickWidth, tickYPosition - tickHeight / 2F, tickXPosition, tickYPosition + tickHeight / 2F), sliderBackgroundPaint);
            }
            counter++;
        }
        if (useMarker) {
            float distance = markerAltitude - lastTickValue;
            // Converts the marker's distance in feet from the last tick into pixels at
            // segmentSizePixels per 12.5 ft, upward for higher altitudes. It is then pinned to the
            // bar's ends, so an out-of-range marker stays at the edge.
            float markerYPosition = lastTickYPosition - (distance * (segmentSizePixels / 12.5F));
            if (markerYPosition > sliderCenter + sliderHeight / 2F) {
                markerYPosition = sliderCenter + sliderHeight / 2F;
            } else if (markerYPosition < sliderCenter - sliderHeight / 2F) {
                markerYPosition = sliderCenter - sliderHeight / 2F;
            }
            //draw the pointer
            Path markerPointer = new Path();
            // Triangle right of the bar, with its tip pointing left at the marker altitude.
            markerPointer.moveTo(canvas.getWidth() / 2 + markerPadding + offsetX, (markerYPosition));
            markerPointer.lineTo(canvas.getWidth() / 2 + markerPadding + infoPointerWidth + offsetX, (infoPointerWidth / 2F + markerYPosition));
            markerPointer.lineTo(canvas.getWidth() / 2 + markerPadding + infoPointerWidth + offsetX, (markerYPosition - infoPointerWidth / 2F));
            markerPointer.lineTo(canvas.getWidth() / 2  + markerPadding+ offsetX, (markerYPosition));
            canvas.drawPath(markerPointer, sliderForegroundPaint);
        }
        // The fade left the shared paints at the last tick's alpha; the bar below must be drawn at
        // full opacity.
        sliderBackgroundPaint.setAlpha(255);
        sliderBackgroundTextPaint.setAlpha(255);

        // draw background of the slider
        canvas.drawRect(new RectF(canvas.getWidth() / 2 - sliderWidth / 2F + offsetX, sliderCenter - sliderHeight / 2F, canvas.getWidth() / 2 + sliderWidth / 2F + offsetX, sliderCenter + sliderHeight / 2F), sliderBackgroundPaint);
        // Maps sliderPercent to y: 0 gives the bar's bottom edge, 1 its top, and 0.5 sliderCenter.
        // The foreground fills from there down to the bottom.
        float sliderYPosition = sliderCenter + sliderHeight / 2F - (sliderHeight * sliderPercent);
        //draw foreground of the slider
        canvas.drawRect(new RectF(canvas.getWidth() / 2 - sliderWidth / 2F + offsetX, sliderYPosition, canvas.getWidth() / 2 + sliderWidth / 2F + offsetX, sliderCenter + sliderHeight / 2F), sliderForegroundPaint);
        //draw the small circle of the foreground
        sliderCircleRadius = sliderCircleRadius > minSliderCircleRadius ? sliderCircleRadius : minSliderCircleRadius;
        canvas.drawCircle(canvas.getWidth() / 2 + offsetX, sliderYPosition, sliderCircleRadius, sliderForegroundPaint);
        //draw point text
        canvas.drawText(editAltitudeListener.getPointId(), canvas.getWidth() / 2 + offsetX, sliderYPosition + rect.height() / 2, sliderForegroundTextPaint);
        //draw the pointer
        Path infoTextPointer = new Path();
        // Triangle left of the knob pointing right at it; the label box ends at the triangle's
        // base.
        infoTextPointer.moveTo(canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth + offsetX, (sliderYPosition));
        infoTextPointer.lineTo(canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth + offsetX, (infoPointerWidth / 2F + sliderYPosition));
        infoTextPointer.lineTo(canvas.getWidth() / 2 - sliderCircleRadius + offsetX, (sliderYPosition));
        infoTextPointer.lineTo(canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth + offsetX, (sliderYPosition - infoPointerWidth / 2F));
        canvas.drawPath(infoTextPointer, sliderForegroundPaint);
        //draw the distance information
        Rect textRect = new Rect();
        // Reads the altitude under the knob from the same scale the ticks use; this is the value
        // handed to setAltitude when a drag ends.
        lastAltitude = getAltitudeAtPosition(sliderCenter, segmentSizePixels, 12.5F, sliderYPosition);
        String infoText = (int) lastAltitude + "ft";
        sliderForegroundTextPaint.setTextSize(sliderInfoTextSize);
        sliderForegroundTextPaint.getTextBounds(infoText, 0, infoText.length(), textRect);
        float infoBackGroundWidth = infoTextPadding * 2 + textRect.width();
        float infoBackGroundHeight = infoTextPadding * 2 + textRect.height();
        canvas.drawRoundRect(new RectF(
                        canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth - infoBackGroundWidth + offsetX,
                        sliderYPosition - infoBackGroundHeight / 2F,
                        canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth + offsetX,
                        sliderYPosition + infoBackGroundHeight / 2F
                ), infoRoundedRadius, infoRoundedRadius,
                sliderForegroundPaint
        );
        canvas.drawText(infoText, canvas.getWidth() / 2 - sliderCircleRadius - infoPointerWidth - infoBackGroundWidth / 2F + offsetX,
                textRect.height() / 2 + sliderYPosition, sliderForegroundTextPaint);

        // Steps toward the target by 80 ft per second of time since the previous frame. Each step
        // requests another redraw, so frames keep coming until the gap closes; with 16 ms between
        // frames a step is 1.28 ft.
        if (_currentAltitude != _targetAltitude) {
            float distanceFeet = (increaseRateSec * (System.currentTimeMillis() - lastRender) / 1000F);
            // Snaps to the target once the gap is under two steps, so the value cannot overshoot
            // and swing around it.
            if (Math.abs(_currentAltitude - _targetAltitude) < (2F * distanceFeet)) {
                _currentAltitude = _targetAltitude;
                editAltitudeListener.invalidateView();
            } else {
                if (_currentAltitude > _targetAltitude) {
                    _currentAltitude = _currentAltitude - distanceFeet;
                } else {
                    _currentAltitude = _currentAltitude + distanceFeet;
                }
                editAltitudeListener.invalidateView();
            }
        }
        // Stamped after every frame so the next step counts only the time since this one.
        lastRender = System.currentTimeMillis();
    }

    /**
     * Handles the touch on the view
     *
     * @param v     the view that was touched
     * @param event the touch event
     * @return true if the event was consumed, false if not
     */
    public boolean onTouch(View v, MotionEvent event) {
        // get the location of the view
        int[] loc = new int[2];
        // Converts raw screen coordinates into view-local ones and removes offsetX, so the hit
        // test can compare against half the view width.
        v.getLocationOnScreen(loc);
        //get position of touch
        float x = event.getRawX() - loc[0] - offsetX;
        float y = event.getRawY() - loc[1];
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A drag starts only when the touch lands within the knob's hit radius; other
                // touches change no state.
                boolean hittingCircleDown = isHittingCircle(x, y, v);
                if (hittingCircleDown) {
                    dragging = true;
                    startY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Uses the total distance from startY, capped at half the bar: dragging down a
                    // full half bar gives 0, up gives 1. On a 200 px bar, 40 px down gives 0.5 -
                    // 0.4 * 0.5 = 0.3.
                    float absoluteDifference = Math.abs(startY - y);
                    absoluteDifference = absoluteDifference > sliderHeight / 2F ? sliderHeight / 2F : absoluteDifference;
                    if (y - startY > 0) {
                        sliderPercent = 0.5F - (absoluteDifference / (sliderHeight / 2F)) * 0.5F;
                    } else {
                        sliderPercent = 0.5F + (absoluteDifference / (sliderHeight / 2F)) * 0.5F;
                    }
                    if (sliderPercent < 0F) {
                        sliderPercent = 0F;
                    } else if (sliderPercent > 1F) {
                        sliderPercent = 1F;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Reports lastAltitude, computed by the last onDraw while the knob was displaced,
                // and recenters the knob; this happens once per drag.
                if (dragging) {
                    dragging = false;
                    //one time action
                    sliderPercent = 0.5F;
                    editAltitudeListener.setAltitude(lastAltitude);
                }
                editAltitudeListener.invalidateView();
                break;
        }
        if (dragging) {
            editAltitudeListener.invalidateView();
        }
        // True while a drag is in progress; false after release or when no drag started.
        return dragging;
    }

    /**
     * Checks if hitting the circle in the current view
     *
     * @param x    the x coordinate of the touch event
     * @param y    the y coordinate of the touch event
     * @param view the view that was touched
     * @return true of hitting the circle, false if not
     */
    private boolean isHittingCircle(float x, float y, View view) {
        // Rebuilds the knob radius as onDraw does, but with the larger minSliderHitCircleRadius,
        // so the touch target is at least 24 dp in radius and bigger than the drawn knob.
        Rect rect = new Rect();
        sliderForegroundTextPaint.setTextSize(sliderCircleTextSize);
        sliderForegroundTextPaint.getTextBounds(editAltitudeListener.getPointId(), 0, editAltitudeListener.getPointId().length(), rect);
        float sliderCircleRadius = sliderCirclePadding * 2F + rect.width() / 2;
        sliderCircleRadius = sliderCircleRadius > minSliderHitCircleRadius ? sliderCircleRadius : minSliderHitCircleRadius;
        float circleCenterX = (float) ((view.getWidth()) / 2);
        // Uses the same y formula as the drawn knob, so the hit area follows the knob while it is
        // dragged.
        float circleCenterY = sliderCenter + sliderHeight / 2F - (sliderHeight * sliderPercent);
        if (Math.sqrt(Math.pow(x - circleCenterX, 2) + Math.pow(y - circleCenterY, 2)) <= sliderCircleRadius) {
            return true;
        }
        return false;
    }

    /**
     * Calculates the altitude of a point at the position on the slider
     *
     * @param centerOfSlider    the center position of the slider
     * @param segmentSizePixels the size of a tick segment in pixels
     * @param segmentSizeInFeet the distance between the segments in feet
     * @param sliderPosition    the position of the slider circle
     * @return the altitude of the point
     */
    private int getAltitudeAtPosition(float centerOfSlider, float segmentSizePixels, float segmentSizeInFeet, float sliderPosition) {
        // Pixels above center become feet above the current altitude at segmentSizeInFeet per
        // segment. With a 200 px bar and 4 px padding, segments are 24 px; the knob at the top is
        // 100 px up, giving 100 / 24 * 12.5 ≈ 52.08 ft before the sum is truncated toward zero.
        float distanceInPixels = centerOfSlider - sliderPosition;
        float distanceInFeet = distanceInPixels / segmentSizePixels * segmentSizeInFeet;
        return (int) (_currentAltitude + distanceInFeet);
    }

    /**
     * Sets the altitude shown by the slider.
     *
     * @param currentAltitude the desired altitude.
     * @param animate         true to animate towards the altitude, false to jump to it
     */
    public void setCurrentAltitude(float currentAltitude, boolean animate) {
        // When animating, only the target changes; onDraw then moves _currentAltitude toward it.
        _targetAltitude = currentAltitude;
        if(!animate){
            _currentAltitude = _targetAltitude;
        }
        // Restarts the frame clock so the first animation step is not sized by the time since an
        // old render.
        lastRender = System.currentTimeMillis();
        editAltitudeListener.invalidateView();
    }

    /**
     * Gets the altitude currently shown by the slider.
     *
     * @return the current altitude, truncated to whole feet.
     */
    private int getCurrentAltitude() {
        // Truncates toward zero; the tick scale is built from this whole-foot value, while the
        // label uses the unrounded altitude.
        return (int) _currentAltitude;
    }

    /**
     * Sets the altitude marker drawn beside the slider
     *
     * @param useMarker true if the marker is used, false if not
     */
    public void setMarkerAlitude(boolean useMarker, float markerAltitude) {
        // No redraw is requested, so the marker changes on the next draw.
        this.useMarker = useMarker;
        this.markerAltitude = markerAltitude;
    }

    /**
     * setAltitude receives the altitude chosen on release, getPointId supplies the knob text that
     * also sizes the knob, and invalidateView requests another onDraw.
     */
    public interface EditAltitudeListener {

        public abstract void setAltitude(float altitude);

        public abstract String getPointId();

        public abstract void invalidateView();
    }

}
