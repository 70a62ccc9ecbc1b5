/*
 * Custom view that hosts an EditAltitudeSliderModule and wires it to an AltitudeControlListener.
 * The slider is built lazily inside onDraw, because its size comes from the canvas height, and it
 * is rebuilt whenever a new listener is set. Touches go to the slider, and slider changes are
 * written to the listener; the slider is then refreshed from the listener's target and current
 * altitudes. updateSliderWithListenerValues pushes fresh listener values into an existing slider.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditAltitudeSliderModule;

public class EditAltitudeMissionControl extends View implements View.OnTouchListener{
    EditAltitudeSliderModule editAltitudeSliderModule;
    EditAltitudeSliderModule.AltitudeControlListener altitudeListener;
    /**
     * True when the slider must be built or rebuilt on the next draw; cleared at the start of
     * init.
     */
    boolean needInit = true;

    public EditAltitudeMissionControl(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public EditAltitudeMissionControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public EditAltitudeMissionControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    public void setAltitudeListener(EditAltitudeSliderModule.AltitudeControlListener l) {
        altitudeListener = l;
        // Forces a rebuild so the new listener's values seed the slider; invalidate schedules the
        // draw that performs it.
        needInit = true;
        invalidate();

    }

    private void init(Canvas canvas) {
        needInit = false;
        // At density 1, a 232 px canvas gives a 200 px slider centred at 100 + 16 = 116 px,
        // leaving 16 dp at top and bottom.
        float sliderHeight = canvas.getHeight() - UnitUtil.dpToPx(32);
        editAltitudeSliderModule = new EditAltitudeSliderModule(getContext(), sliderHeight / 2 + UnitUtil.dpToPx(16), sliderHeight, new EditAltitudeSliderModule.EditAltitudeListener() {
            @Override
            public void setAltitude(float altitude) {
                if (altitudeListener != null){
                    altitudeListener.setTargetAltitude(altitude);
                    // Reads the target back after setting it, so the slider shows the value the
                    // listener actually holds rather than the raw drag value.
                    editAltitudeSliderModule.setCurrentAltitude(altitudeListener.getTargetAltitude(), true);
                    editAltitudeSliderModule.setMarkerAlitude(true, altitudeListener.getCurrentAltitude());
                }
            }

            @Override
            public String getPointId() {
                return "";
            }

            @Override
            public void invalidateView() {
                invalidate();
            }
        }, UnitUtil.dpToPx(30));
        if (altitudeListener != null) {
            editAltitudeSliderModule.setCurrentAltitude(altitudeListener.getTargetAltitude(), false);
            editAltitudeSliderModule.setMarkerAlitude(true, altitudeListener.getCurrentAltitude());
        } else {
            editAltitudeSliderModule.setCurrentAltitude(0, false);
            editAltitudeSliderModule.setMarkerAlitude(true, 0);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needInit)
            init(canvas);
        // Depends on init having run; onDraw is the only place the slider is created.
        editAltitudeSliderModule.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches before the first draw are consumed but ignored.
        if (editAltitudeSliderModule != null)
            if (editAltitudeSliderModule.onTouch(view, motionEvent)) {

            }
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Does nothing before the first draw. Otherwise it repeats the seeding in init, using 0 for
     * both values when no listener is set.
     */
    public void updateSliderWithListenerValues() {
        if (editAltitudeSliderModule != null){
            if (altitudeListener != null) {
                editAltitudeSliderModule.setCurrentAltitude(altitudeListener.getTargetAltitude(), false);
                editAltitudeSliderModule.setMarkerAlitude(true, altitudeListener.getCurrentAltitude());
            } else {
                editAltitudeSliderModule.setCurrentAltitude(0, false);
                editAltitudeSliderModule.setMarkerAlitude(true, 0);
            }
        }
    }
}
