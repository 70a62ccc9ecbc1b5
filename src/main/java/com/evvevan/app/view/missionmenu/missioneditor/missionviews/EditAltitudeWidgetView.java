/*
 * An Android view that hosts the altitude slider module, creating it on the first draw from the
 * canvas height and forwarding every draw and touch to it. The slider starts at the altitude read
 * from the edit listener. When a drag ends, it animates to the chosen value and notifies the
 * change listener only if that value differs from the previous one. confirmChange writes the shown
 * altitude back to the edit listener. The edit listener must be set before the first draw, and the
 * change listener before the first release that changes the value.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.AltitudeMissionPlannerItem;

public class EditAltitudeWidgetView extends View implements View.OnTouchListener {
    String TAG = EditAltitudeWidgetView.class.getSimpleName();

    EditAltitudeSliderModule editAltitudeSliderModule;
    AltitudeMissionPlannerItem.AltitudeEditListener altitudeEditListener;

    /**
     * Set again whenever the edit listener changes, so the next draw rebuilds the module from the
     * new starting altitude.
     */
    boolean needInit = true;
    private AltitudeSliderChangeListener altitudeSliderChangeListener;

    /**
     * Last altitude loaded or reported; a release that picks the same value sends no change
     * notification.
     */
    float previousAlt;

    public EditAltitudeWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    public EditAltitudeWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public EditAltitudeWidgetView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setAltitudeSliderChangeListener(AltitudeSliderChangeListener altitudeSliderChangeListener){
        this.altitudeSliderChangeListener = altitudeSliderChangeListener;
    }

    public void setAltitudeListener(AltitudeMissionPlannerItem.AltitudeEditListener altitudeEditListener) {
        this.altitudeEditListener = altitudeEditListener;
        needInit = true;
        invalidate();
    }

    private void init(Canvas canvas){
        needInit = false;
        float sliderHeight = canvas.getHeight() - UnitUtil.dpToPx(16F) - UnitUtil.dpToPx(32F);
        // The bar fills the height less 16 dp at the top and 32 dp at the bottom, centered at half
        // its length plus the top margin.
        editAltitudeSliderModule = new EditAltitudeSliderModule(getContext(), sliderHeight / 2F + UnitUtil.dpToPx(16F), sliderHeight, new EditAltitudeSliderModule.EditAltitudeListener() {
            @Override
            public void setAltitude(float altitude) {
                if (altitudeEditListener != null) {
                    editAltitudeSliderModule.setCurrentAltitude(altitude, true);
                    Blog.d(TAG, " previous altitude: "+previousAlt);
                    if (previousAlt != altitude) {
                        previousAlt = altitude;
                        altitudeSliderChangeListener.onSliderChange();
                    }
                }
            }

            @Override
            public String getPointId() {
                // An empty id makes the knob radius fall back to the module's minimum.
                return "";
            }

            @Override
            public void invalidateView() {
                invalidate();
            }
        });

        // Jumps without animation so the first frame shows the stored altitude.
        editAltitudeSliderModule.setCurrentAltitude(altitudeEditListener.getEditAltitude(), false);
        Blog.d(TAG,"current alt: "+editAltitudeSliderModule._currentAltitude);
        previousAlt = editAltitudeSliderModule._currentAltitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needInit) {
            init(canvas);
        }
        editAltitudeSliderModule.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(editAltitudeSliderModule != null){
            if(editAltitudeSliderModule.onTouch(v, event)){}

        }
        // Always consuming keeps this view receiving the rest of every gesture, including touches
        // that miss the knob.
        return true;
    }
    public void confirmChange() {
        // Writes the possibly mid-animation value, and needs the module, which exists only after
        // the first draw.
        altitudeEditListener.setEditAltitude(editAltitudeSliderModule._currentAltitude);
    }

    public interface AltitudeSliderChangeListener {
        public void onSliderChange();
    }
}
